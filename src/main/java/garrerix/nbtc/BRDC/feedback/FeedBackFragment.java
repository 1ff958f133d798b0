/*
 * Collects a user's feedback about TV signal reception at a map point and stores it as a new
 * feature on the feedback service. onCreateView converts the Web Mercator point to latitude and
 * longitude for display. It then loads the signal-level list and, only after that succeeds, the
 * antenna-type list into two spinners, keeping the shared progress bar up until both arrive.
 * Spinner choices show or hide the height, width and error rows, and each selection or text change
 * reruns onInputData, which decides whether Send is enabled. Send reads the form and calls
 * sendFeedback, which posts the attributes through ArcGIS applyEdits.
 */
package garrerix.nbtc.BRDC.feedback;

import Gissoft.UnitAdapter.GCS;
import Gissoft.UnitConverter.CoordinateConverter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.core.geometry.Point;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.FeatureEditResult;
import com.esri.core.map.Graphic;

import garrerix.nbtc.BRDC.CustomDialog.CustomDialog;
import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.Service.CallServicePost;
import garrerix.nbtc.BRDC.Service.ServiceUrl;
import garrerix.nbtc.BRDC.Util.Util;
import garrerix.nbtc.BRDC.antenna.AntennaObject;
import garrerix.nbtc.BRDC.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class FeedBackFragment extends BaseFragment {
	Context mContext;
	AntennaObject antennaObject;
	Point mPoint;
	TextView txvHeader;
	LinearLayout llyBack,llyHeight,llyWide,llyError;
	TextView txvLatLon,txvName;
	Spinner spnStable,spnAntenna;
	EditText edtComment,edtDistance,edtHeight;
	Button btnSend;
	/**
	 * Both values are printed with five decimal places, latitude first.
	 */
	String latlonFormat = "ละติจูด %.5f ลองติจูด %.5f";
	/**
	 * The point is taken in Web Mercator units; it is converted for display and reused unchanged
	 * as the stored feature's geometry.
	 */
	public FeedBackFragment(Context context, AntennaObject info, Point point) {
		mContext = context;
		antennaObject =info;
		mPoint = point;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feedback,null);
		txvHeader = (TextView)view.findViewById(R.id.txv_header);
		llyBack = (LinearLayout)view.findViewById(R.id.lly_back);
		llyHeight = (LinearLayout)view.findViewById(R.id.lly_height);
		llyWide = (LinearLayout)view.findViewById(R.id.lly_wide);
		llyError = (LinearLayout)view.findViewById(R.id.lly_error);
		txvLatLon = (TextView)view.findViewById(R.id.txv_latlon);
		txvName = (TextView)view.findViewById(R.id.txv_name);
		spnStable = (Spinner)view.findViewById(R.id.spn_level);
		spnAntenna = (Spinner)view.findViewById(R.id.spn_type);
		edtComment = (EditText)view.findViewById(R.id.edt_comment);
		edtDistance = (EditText)view.findViewById(R.id.edt_distance);
		edtHeight = (EditText)view.findViewById(R.id.edt_height);
		btnSend = (Button)view.findViewById(R.id.btn_send);

		txvHeader.setText(R.string.label_feedback);
		llyBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {onBackFragment();
			}
		});
		// The progress bar is hidden in the second lookup's success callback, or when either lookup
		// fails.
		MapViewHolder.getInstance().progressBar.setVisibility(View.VISIBLE);
		// gcsSt is final because the Send listener captures it and passes the same converted
		// coordinates to sendFeedback.
		final GCS gcsSt = CoordinateConverter.WebMercator2LL(mPoint.getX(), mPoint.getY());
		String latlon = String.format(latlonFormat, gcsSt.Latitude,gcsSt.Longitude);
		txvLatLon.setText(latlon);
		// The station object is dereferenced here, so this fragment needs a non-null one.
		txvName.setText(antennaObject.station);

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChoiceObject antenna = (ChoiceObject) spnAntenna.getSelectedItem();
				ChoiceObject stable = (ChoiceObject) spnStable.getSelectedItem();
				// onInputData enables Send only when height (and a shown width) parse as floats.
				float height = Float.parseFloat(edtHeight.getText().toString());
				// When the width row is hidden, wide stays 0 and no distance text is parsed.
				float wide= 0;
				String comment = edtComment.getText().toString();
				if (llyWide.getVisibility() == View.VISIBLE){
					wide = Float.parseFloat(edtDistance.getText().toString());
				}
				sendFeedback(antenna,stable, height, wide, gcsSt,comment);
			}
		});

		// The two lookups are nested rather than run in parallel, so the antenna list only loads
		// after the stable list has been set, and one progress bar covers both.
		new CallServicePost(new CallServicePost.CallServicePostListener() {
			@Override
			public void onSuccess(JSONArray result)
			{
				ChoiceSpinnerAdapter adapter = new ChoiceSpinnerAdapter(mContext,
						convertChoice(result));
				spnStable.setAdapter(adapter);
				// Both requests send the same JSON body, with PI_CODE set to null.
				new CallServicePost(new CallServicePost.CallServicePostListener() {
					@Override
					public void onSuccess(JSONArray result) {
						ChoiceSpinnerAdapter adapterAntenna = new ChoiceSpinnerAdapter(mContext,
								convertChoice(result));
						spnAntenna.setAdapter(adapterAntenna);
						MapViewHolder.getInstance().progressBar.setVisibility(View.GONE);
					}
					@Override
					public void onError(String error) {
						lookupFailed();
					}

				}, mContext,"{\"PI_CODE\" : null}")
						.execute(ServiceUrl.DS_Q_LUT_ANTENNA);
			}
			@Override
			public void onError(String error) {
				lookupFailed();
			}

		}, mContext,"{\"PI_CODE\" : null}")
				.execute(ServiceUrl.DS_Q_LUT_STABLE);
		// A choice with CODE -1 leaves the rows as they are. CODE 1 shows only the height row, and
		// any other code shows both height and width, so CODE 3, for example, requires a distance
		// before Send is enabled.
		spnAntenna.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				ChoiceSpinnerAdapter adap =(ChoiceSpinnerAdapter)parent.getAdapter();
				ChoiceObject choice = adap.getItem(position);
				if(choice.CODE != -1) {
					if (choice.CODE != 1) {
						llyWide.setVisibility(View.VISIBLE);
						llyHeight.setVisibility(View.VISIBLE);
					} else {
						llyHeight.setVisibility(View.VISIBLE);
						llyWide.setVisibility(View.GONE);
					}
				}
				onInputData();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Only CODE 2 shows the error row; other codes hide it, and CODE -1 leaves it untouched.
		spnStable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				ChoiceSpinnerAdapter adap =(ChoiceSpinnerAdapter)parent.getAdapter();
				ChoiceObject choice = adap.getItem(position);
				if(choice.CODE != -1){
					if(choice.CODE == 2){
						llyError.setVisibility(View.VISIBLE);
					}else{
						llyError.setVisibility(View.GONE);
					}
				}
				onInputData();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Both numeric fields share one watcher, so typing in either re-validates the whole form.
		edtDistance.addTextChangedListener(textRefesh);
		edtHeight.addTextChangedListener(textRefesh);
		return view;
	}
	/**
	 * Only afterTextChanged acts; the other two callbacks are required by the interface and do
	 * nothing.
	 */
	public TextWatcher textRefesh = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			onInputData();
		}
	};
	/**
	 * Hides the progress bar and says that the lookup lists could not be loaded.
	 */
	void lookupFailed() {
		MapViewHolder.getInstance().progressBar.setVisibility(View.GONE);
		Toast.makeText(mContext, R.string.cannot_connect_internet, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Send is enabled when both spinners are past position 0 (an unloaded spinner is at -1) and
	 * height is a number. While the width row is visible, distance must also be a number.
	 */
	public void onInputData(){
		int posAntenna = spnAntenna.getSelectedItemPosition();
		int posStable = spnStable.getSelectedItemPosition();
		String height = edtHeight.getText().toString();

		boolean enable = false;
		if (posAntenna > 0 && posStable > 0 && Util.isNumber(height))
			enable = true;
		// This check runs after the first one and can only turn enable off, so a bad distance
		// vetoes an otherwise valid form.
		if (llyWide.getVisibility() == View.VISIBLE){
			String wide = edtDistance.getText().toString();
			if (!Util.isNumber(wide))
				enable = false;
		}
		btnSend.setEnabled(enable);
	}
	/**
	 * Builds the attribute map for one feature, keyed by the service's field names, and stores
	 * each choice as both its code and its display name.
	 */
	public void sendFeedback(ChoiceObject antennaType,ChoiceObject stable,float height,float wide,GCS latlon,String comment){
		MapViewHolder.getInstance().progressBar.setVisibility(View.VISIBLE);
		HashMap<String, Object> attr = new HashMap<String, Object>();
		attr.put("SIGNALSTATE_ID",stable.CODE);
		attr.put("SIGNALSTATE_DESC",stable.NAME);
		attr.put("ATTENA_TYPE",antennaType.CODE);
		attr.put("ATTENA_TYPE_DESC",antennaType.NAME);
		attr.put("SIGNAL_DETAIL","");
		attr.put("X_LAT",latlon.Latitude);
		attr.put("Y_LONG",latlon.Longitude);
		attr.put("HEIGHT",height);
		if(wide != -1){
			attr.put("WIDE",wide);
		}
		attr.put("OTHER_DETAIL",comment);
		// The creation date uses the device clock, and Calendar months are zero-based, hence the
		// +1 below.
		Calendar c = Calendar.getInstance();
		int date =c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH)+1;
		// Thai Buddhist Era year
		int year = c.get(Calendar.YEAR)+543;
		String dateFormat = null;
		// Integer division gives 1 only for months 10 to 12, which are written as is. Months 1 to
		// 9 get a leading zero, so month 3 becomes 03. The day is never padded.
		if(month/10 ==1){
			dateFormat = "%d/%d/%d";
		}else{
			dateFormat = "%d/0%d/%d";
		}
		attr.put("DATE_CREATE",String.format(dateFormat,date,month,year));

		// The graphic has no symbol; applyEdits uses only its geometry and attributes.
		Graphic newGraphic = new Graphic(mPoint, null, attr);
		Graphic[] listGraphic = new Graphic[]{newGraphic};
		// A new feature layer is created for every send, in on-demand mode, just to carry this
		// edit.
		final ArcGISFeatureLayer featurelayerFeedback = new ArcGISFeatureLayer(ServiceUrl.feedbackUrl,
				ArcGISFeatureLayer.MODE.ONDEMAND);
		// applyEdits runs asynchronously. The user is thanked once the server has stored the
		// feature, and closing the thanks closes the form. A failure leaves the form open to send
		// again.
		featurelayerFeedback.applyEdits(listGraphic, null, null, new CallbackListener<FeatureEditResult[][]>() {

			@Override
			public void onError(Throwable e) {
				MapViewHolder.getInstance().progressBar.setVisibility(View.INVISIBLE);
				new CustomDialog(mContext, "Error Add Graphic ", "ปิด", new CustomDialog.ActListener() {
					@Override
					public void onClickOK() {
					}
				});
			}

			@Override
			public void onCallback(FeatureEditResult[][] objs) {
				// The first array holds the add results, and its first entry belongs to the single
				// graphic sent. A rejected add is routed to onError with a null cause.
				if (!objs[0][0].isSuccess()) {
					onError(null);
					return;
				}
				MapViewHolder.getInstance().progressBar.setVisibility(View.INVISIBLE);

				new CustomDialog(mContext, "ขอบคุณสำหรับข้อเสนอแนะ", "ปิด",new CustomDialog.ActListener() {
					@Override
					public void onClickOK()
					{
						onBackFragment();
					}
				});
			}
		});
	}
	
	/**
	 * Parses the lookup rows, in order, into choices. A row lacking an integer CODE or a string
	 * NAME is logged and skipped, so the list can be shorter than the input, and an empty array
	 * gives an empty list.
	 */
	public ArrayList<ChoiceObject> convertChoice(JSONArray json) {
		ArrayList<ChoiceObject> result =new ArrayList<ChoiceObject>();
		for(int i=0;i < json.length();i++){
			ChoiceObject choice = new ChoiceObject();
			try {
				choice.CODE = json.getJSONObject(i).getInt("CODE");
				choice.NAME = json.getJSONObject(i).getString("NAME");
				result.add(choice);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	@Override
	public void onBackByHardWare() {
		// The hardware back hook only restores the main menu and hides the keyboard; it does not
		// call onBackFragment itself.
		MapViewHolder.getInstance().llyMainMenu.setVisibility(View.VISIBLE);
		Util.hideKeyboard(mContext);
	}
}
