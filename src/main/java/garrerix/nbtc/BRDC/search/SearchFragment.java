/*
 * Runs the search screen, where each edit of the text field is treated as either a coordinate or a
 * keyword. A coordinate in degrees-minutes-seconds, degrees and decimal minutes, or decimal
 * degrees shows a go-to row; tapping it looks for an antenna near that point. Other text longer
 * than two characters fetches suggestions from the search service. Picking a suggestion or
 * pressing Enter resolves an object id and layer to a map point through QueryAntennaByID, then
 * runs FindAntennaNearByXY at that point. Stopping the screen shows the main menu again and hides
 * the keyboard.
 */
package garrerix.nbtc.BRDC.search;

import Gissoft.UnitAdapter.WebMercator;
import Gissoft.UnitConverter.CoordinateConverter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.core.geometry.Point;

import garrerix.nbtc.BRDC.CustomDialog.DialogHelp;
import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.Service.CallServicePost;
import garrerix.nbtc.BRDC.Service.ServiceParams;
import garrerix.nbtc.BRDC.Service.ServiceUrl;
import garrerix.nbtc.BRDC.antenna.AntennaObject;
import garrerix.nbtc.BRDC.antenna.FindAntennaNearByXY;
import garrerix.nbtc.BRDC.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment {
	ListView livResult, livAutoComplete;
	EditText edtSearch;
	LinearLayout llyBack, llyAutoResult;
	TextView header, txvAutoResult, txvNoResult;
	Context context;
	AutoCompleteAdapter autoResultAdapter;
	/**
	 * Backs autoResultAdapter and is cleared and refilled in place, followed by
	 * notifyDataSetChanged, so the adapter sees each change.
	 */
	ArrayList<AutoCompleteObject> autos;
	ImageView imvHelp;

	/**
	 * Degrees, minutes and seconds with a hemisphere letter, twice; for example, 13°45'30.5"N,
	 * 100°30'15.2"E. Seconds need a decimal part, and minutes or seconds with two leading digits
	 * must start with 1 to 6.
	 */
	String dmsReg = "([\\d]{1,3})[°]([1-6]{0,1}[\\d]{1,1})[']([1-6]{0,1}[\\d]{1,1}[.][\\d]+)[\"]([N|S|E|W])[ ]{0,1}[,]{0,1}[ ]{0,1}([\\d]{1,3})[°]([1-6]{0,1}[\\d]{1,1})[']([1-6]{0,1}[\\d]{1,1}[.][\\d]+)[\"]([N|S|E|W])";
	/**
	 * Degrees and decimal minutes, twice, joined by an optional space, comma and space; for
	 * example, 13 45.5, 100 30.25.
	 */
	String degreeLatLonReg = "([\\d]{1,3})[ ]([1-6]{0,1}[\\d]{1,1}[.][\\d]+)[ ]{0,1}[,]{0,1}[ ]{0,1}([\\d]{1,3})[ ]([1-6]{0,1}[\\d]{1,1}[.][\\d]+)";
	/**
	 * Two decimal numbers, the first read as latitude; for example, 13.7563, 100.5018 gives lat
	 * 13.7563 and lon 100.5018.
	 */
	String decimalLatLonReg = "([\\d]{1,3}[.][\\d]+)[ ]{0,1}[,]{0,1}[ ]{0,1}([\\d]{1,3}[.][\\d]+)";
	String textReg = "[~0-9]*";
	Pattern dmsPattern = Pattern.compile(dmsReg);
	Pattern degreePattern = Pattern.compile(degreeLatLonReg);
	Pattern decimalPattern = Pattern.compile(decimalLatLonReg);
	Pattern textPattern = Pattern.compile(textReg);

	public SearchFragment(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_search, null);

		livResult = (ListView) root.findViewById(R.id.liv_result);
		livAutoComplete = (ListView) root.findViewById(R.id.liv_auto_complete);
		edtSearch = (EditText) root.findViewById(R.id.edt_search);
		llyBack = (LinearLayout) root.findViewById(R.id.lly_back);
		header = (TextView) root.findViewById(R.id.txv_header);
		llyAutoResult = (LinearLayout) root.findViewById(R.id.lly_auto_result);
		txvAutoResult = (TextView) root.findViewById(R.id.txv_auto_result);
		imvHelp = (ImageView) root.findViewById(R.id.imv_help);
		txvNoResult = (TextView) root.findViewById(R.id.txv_no_result);

		header.setText(R.string.search);
		autos = new ArrayList<AutoCompleteObject>();
		autoResultAdapter = new AutoCompleteAdapter(context, autos);
		livAutoComplete.setAdapter(autoResultAdapter);

		imvHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the main menu and hides the keyboard before the help dialog opens; the
				// dialog's OK brings the keyboard back.
				MapViewHolder.llyMainMenu.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);

				new DialogHelp(context, new DialogHelp.ActListener() {
					@Override
					public void onClickOK() {
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(edtSearch, 0);
					}
				});
			}
		});

		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				txvNoResult.setVisibility(View.INVISIBLE);
				llyAutoResult.setVisibility(View.GONE);

				String text = edtSearch.getText().toString();
				Matcher dmsMatcher = dmsPattern.matcher(text);
				Matcher degreeMatcher = degreePattern.matcher(text);
				Matcher decimalMatcher = decimalPattern.matcher(text);
				Matcher textMatcher = textPattern.matcher(text);

				// Suggestions from earlier text are cleared on every edit, before the new text is
				// classified.
				autos.clear();
				autoResultAdapter.notifyDataSetChanged();
				LatLon latLon = new LatLon();

				// A pattern must match the whole text, not just part of it, and the first pattern
				// that does wins, tried in the order DMS, degrees-minutes, decimal. For example,
				// 13°45'30.5"N, 100°30'15.2"E gives lat 13 + 45/60 + 30.5/3600 ≈ 13.758472 and lon
				// ≈ 100.504222.
				if (dmsMatcher.find()
						&& text.equalsIgnoreCase(dmsMatcher.group(0))) {
					// Groups 1 to 3 and 5 to 7 hold the numbers; the hemisphere letters in groups
					// 4 and 8 are not read.
					int countGroup = dmsMatcher.groupCount();
					if (countGroup > 7) {
						double xDegree = Double.parseDouble(dmsMatcher
								.group(1));
						double xMinute = Double.parseDouble(dmsMatcher
								.group(2));
						double xSec = Double.parseDouble(dmsMatcher.group(3));

						double yDegree = Double.parseDouble(dmsMatcher
								.group(5));
						double yMinute = Double.parseDouble(dmsMatcher
								.group(6));
						double ySec = Double.parseDouble(dmsMatcher.group(7));
						latLon = convertToLatLon(xDegree, xMinute, xSec,
								yDegree, yMinute, ySec);
						showGoTo(latLon, text);
					}
				} else if (degreeMatcher.find()
						&& text.equalsIgnoreCase(degreeMatcher.group(0))) {
					// For example, 13 45.5, 100 30.25 gives lat 13 + 45.5/60 ≈ 13.758333 and lon
					// 100 + 30.25/60 ≈ 100.504167.
					double xDegree = Double.parseDouble(degreeMatcher
							.group(1));
					double xMinute = Double.parseDouble(degreeMatcher
							.group(2));

					double yDegree = Double.parseDouble(degreeMatcher
							.group(3));
					double yMinute = Double.parseDouble(degreeMatcher
							.group(4));

					latLon = convertToLatLon(xDegree, xMinute, yDegree,
							yMinute);
					showGoTo(latLon, text);

				} else if (decimalMatcher.find()
						&& text.equalsIgnoreCase(decimalMatcher.group(0))) {
					latLon.lat = Double.parseDouble(decimalMatcher.group(1));
					latLon.lon = Double.parseDouble(decimalMatcher.group(2));
					showGoTo(latLon, text);
				} else if (text.length() > 2 && textMatcher.find()) {
					getAutoComplete(edtSearch.getText().toString());
				} else {
					llyAutoResult.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		edtSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the down event of Enter triggers a query. Returning false lets the EditText
				// handle the key as well.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					// if enter
					if (livAutoComplete.getCount() > 0) {
						// The first row of the suggestion list is used; with no suggestions, the
						// raw text goes to the search service instead.
						AutoCompleteObject auto = (AutoCompleteObject) livAutoComplete.getItemAtPosition(0);
						queryAntennaByID(auto.OBJECTID, auto.LAYER_NAME);
					} else {
						queryAntennaByKeyword(edtSearch.getText().toString());
					}
				}
				return false;
			}
		});

		edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm1 = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm1.showSoftInput(edtSearch, 0);
				}
			}
		});

		llyBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackFragment();
			}
		});
		InputMethodManager imm1 = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm1.showSoftInput(edtSearch, 0);
		// SHOW_FORCED opens the keyboard as soon as the view is created.
		imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		return root;
	}

	/**
	 * Posts the text as JSON to the search service rather than running the QueryAntennaByKeyword
	 * task, and resolves only the first returned entry by id. An empty array shows the no-result
	 * label, and errors are ignored.
	 */
	protected void queryAntennaByKeyword(String text) {

		JSONObject objSend = new JSONObject();
		try {
			objSend.put(ServiceParams.search_PI_TEXT_SEARCH, text);
		} catch (JSONException e1) {
		}

		new CallServicePost(new CallServicePost.CallServicePostListener() {

			@Override
			public void onSuccess(JSONArray result) {
				if (result.length() > 0) {
					ArrayList<AutoCompleteObject> arry = convertToAutoComplete(result);
					AutoCompleteObject object = arry.get(0);
					queryAntennaByID(object.OBJECTID, object.LAYER_NAME);

				} else {
					txvNoResult.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(String error) {
			}
		}, context, objSend.toString()).execute(ServiceUrl.DS_Q_SEARCH);
	}

	/**
	 * Sends the same request as queryAntennaByKeyword but keeps every entry as a suggestion. The
	 * row click handler is set only once at least one suggestion has arrived, and each click
	 * resolves that row by id.
	 */
	protected void getAutoComplete(String text) {

		JSONObject objSend = new JSONObject();
		try {
			objSend.put(ServiceParams.search_PI_TEXT_SEARCH, text);
		} catch (JSONException e1) {
		}

		new CallServicePost(new CallServicePost.CallServicePostListener() {

			@Override
			public void onSuccess(JSONArray result) {
				autos.clear();
				autos.addAll(convertToAutoComplete(result));
				autoResultAdapter.notifyDataSetChanged();

				if (autos.size() > 0) {
					livAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long rowId) {
							AutoCompleteAdapter adapter = (AutoCompleteAdapter) parent
									.getAdapter();
							AutoCompleteObject object = adapter
									.getItem(position);
							queryAntennaByID(object.OBJECTID, object.LAYER_NAME);
						}
					});
				} else {
					txvNoResult.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(String error) {
			}
		}, context, objSend.toString()).execute(ServiceUrl.DS_Q_SEARCH);
	}

	/**
	 * Lookup in two steps: QueryAntennaByID turns the id and layer into the centre point of that
	 * feature, then FindAntennaNearByXY searches at that point's x and y. The id is passed as text
	 * because the task takes String params. The not-found callbacks here do nothing;
	 * QueryAntennaByID hides the progress bar itself when nothing is found.
	 */
	protected void queryAntennaByID(int AnID, String LAYER_NAME) {

		new QueryAntennaByID(context, new QueryAntennaByID.FindPolygonListener() {
			@Override
			public void onNotFound() {
			}

			@Override
			public void onComplete(Point p) {
				new FindAntennaNearByXY(new FindAntennaNearByXY.FindListener() {

					@Override
					public void onNotFound() {
					}

					@Override
					public void onFindComplete(AntennaObject object) {
						MapViewHolder.mMapView.getLocationDisplayManager()
								.stop();
					}

					@Override
					public void onFindNotOpend() {
					}

				}, context, p.getX(), p.getY(), false).execute();
			}

		}).execute(AnID + "", LAYER_NAME);
	}

	/**
	 * Keeps the array's order. An entry for which any of the three reads throws JSONException is
	 * logged and skipped; for example, three entries where the second lacks LAYER_NAME give two
	 * suggestions.
	 */
	protected ArrayList<AutoCompleteObject> convertToAutoComplete(JSONArray result){
		ArrayList<AutoCompleteObject> autos = new ArrayList<AutoCompleteObject>();
		for (int i = 0; i < result.length(); i++) {
			try {
				JSONObject json = result.getJSONObject(i);
				AutoCompleteObject obj = new AutoCompleteObject();
				obj.OBJECTID = json.getInt("OBJECTID");
				obj.DISPLAY_VALUE = json.getString("DISPLAY_VALUE");
				obj.LAYER_NAME = json.getString("LAYER_NAME");
				autos.add(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return autos;
	}

	/**
	 * Converts the point to Web Mercator once, so the tap handler uses only the converted x and y.
	 * Each call replaces the handler, so the latest coordinate is the one searched, after location
	 * display is stopped.
	 */
	protected void showGoTo(LatLon latLon, String text) {
		llyAutoResult.setVisibility(View.VISIBLE);
		txvAutoResult.setText(text);

		final WebMercator web = CoordinateConverter.LLT2WebMercator(latLon.lat,
				latLon.lon);

		llyAutoResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapViewHolder.mMapView.getLocationDisplayManager().stop();

				new FindAntennaNearByXY(new FindAntennaNearByXY.FindListener() {

					@Override
					public void onNotFound() {
					}

					@Override
					public void onFindComplete(AntennaObject object) {
					}

					@Override
					public void onFindNotOpend() {
					}

				}, context, web.X, web.Y, false).execute();
			}
		});
	}

	@Override
	public void onStop() {
		// Stopping the screen runs the same cleanup as onBackByHardWare: main menu shown, keyboard
		// hidden.
		onBackByHardWare();
		super.onStop();
	}

	/**
	 * A minute counts as 1/60 of a degree and a second as 1/3600; the x values feed latitude and
	 * the y values feed longitude.
	 */
	public LatLon convertToLatLon(double xDegree, double xMinute, double xSec,
			double yDegree, double yMinute, double ySec) {
		LatLon latlon = new LatLon();
		latlon.lat = xDegree + xMinute / 60 + xSec / 3600;
		latlon.lon = yDegree + yMinute / 60 + ySec / 3600;
		return latlon;
	}

	public LatLon convertToLatLon(double xDegree, double xMinute,
			double yDegree, double yMinute) {
		LatLon latlon = new LatLon();
		latlon.lat = xDegree + xMinute / 60;
		latlon.lon = yDegree + yMinute / 60;
		return latlon;
	}

	@Override
	public void onBackByHardWare() {
		MapViewHolder.llyMainMenu.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
	}

	/**
	 * Both fields start at 0.0; the decimal branch sets them directly.
	 */
	class LatLon {
		double lat;
		double lon;
	}
}
