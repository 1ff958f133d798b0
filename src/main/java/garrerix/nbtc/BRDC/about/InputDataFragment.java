/*
 * Collects one field measurement of a received broadcast signal at a fixed latitude and longitude,
 * plus up to five photos, and sends it as a new feature to an ArcGIS feature layer. onCreateView
 * wires every text field and spinner to checkNextEnable, which gates the send button on the form
 * rules. Camera and gallery results come back through onActivityResult into addImage, which keeps
 * resized copies in uriList for the grid adapter. sendData adds the feature first and uploads
 * uriList only after the add returns an object id, so photos are always linked to the stored
 * record.
 */
package garrerix.nbtc.BRDC.about;

import Gissoft.UnitAdapter.WebMercator;
import Gissoft.UnitConverter.CoordinateConverter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.core.geometry.Point;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.FeatureEditResult;
import com.esri.core.map.Graphic;

import garrerix.nbtc.BRDC.CustomDialog.CustomDialog;
import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.Service.ServiceUrl;
import garrerix.nbtc.BRDC.Util.Util;
import garrerix.nbtc.BRDC.feedback.ChoiceObject;
import garrerix.nbtc.BRDC.feedback.ChoiceSpinnerAdapter;
import garrerix.nbtc.BRDC.fragment.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class InputDataFragment extends BaseFragment
{
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the camera result from the
	 * two gallery variants by these values.
	 */
	int					SELECT_PICTURE			= 101;
	int					SELECT_PICTURE_KITKAT	= 102;
	int					TAKE_PHOTO				= 100;
	InputDataViewHolder	holder;
	String				latlonFormat			= "ละติจูด %.5f ลองติจูด %.5f";
	/**
	 * Reception and signal codes serve as ChoiceObject codes in the spinners, are compared against
	 * the selected item to show or hide optional sections, and are sent as RECEPTION_ID and
	 * SIGNALSTATE_ID.
	 */
	int					FIXED					= 1;
	int					PORTABLE_INDOOR			= 2;
	int					SIGNAL_NORMAL			= 1;
	int					SIGNAL_DEFACTIVE		= 2;
	Context mContext;
	/**
	 * File the camera writes to, set in TakePhoto and read back in onActivityResult for
	 * TAKE_PHOTO.
	 */
	private Uri imageUri;
	double mLat,mLon;
	public ArrayList<ImagePrevSize> uriList;
	
	ImageListAdapter adapter;
	 
	/**
	 * The coordinates are fixed for the life of the fragment; they are shown in the header and
	 * sent with the record.
	 */
	public InputDataFragment(Context context,double lat,double lon)
	{
		mContext = context;
		mLat = lat;
		mLon = lon;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_input_data, null);
		holder = new InputDataViewHolder(view);
		
		uriList = new ArrayList<ImagePrevSize>();
		// Deleting from the grid goes through DeleteSelected so the photo buttons are re-enabled
		// when room frees up.
		adapter = new ImageListAdapter(mContext,uriList, new ImageListAdapter.EventListener()
		{
			@Override
			public void onClickDelete(int position)
			{
				DeleteSelected(position);
			}
		});
		holder.gridImage.setAdapter(adapter);
		holder.llyBack.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				onBackFragment();		
			}
		});
		holder.txvHeader.setText(R.string.import_data);
		holder.txvLatLon.setText(String.format(latlonFormat, mLat,mLon));
		// All text fields share one watcher, so every edit, including the optional ones,
		// recomputes the send button state.
		holder.edt_heightOfReceivingPoint.addTextChangedListener(normalTextWatcher);
		holder.edt_c_m.addTextChangedListener(normalTextWatcher);
		holder.edt_fieldStrength.addTextChangedListener(normalTextWatcher);
		holder.edt_ldpc.addTextChangedListener(normalTextWatcher);
		holder.edt_link_margin.addTextChangedListener(normalTextWatcher);
		holder.edt_mer.addTextChangedListener(normalTextWatcher);
		holder.edt_receiverInputVoltage.addTextChangedListener(normalTextWatcher);
		holder.edt_more_detail.addTextChangedListener(normalTextWatcher);
		holder.edt_env.addTextChangedListener(normalTextWatcher); 
		holder.edt_signal_detail.addTextChangedListener(normalTextWatcher);
		holder.edt_building_desc.addTextChangedListener(normalTextWatcher);
		holder.edt_building_nm.addTextChangedListener(normalTextWatcher);
		holder.edt_afterLDPC_back.addTextChangedListener(normalTextWatcher);
		holder.edt_afterLDPC_front.addTextChangedListener(normalTextWatcher);
		holder.edt_beforeLDPC_back.addTextChangedListener(normalTextWatcher);
		holder.edt_beforeLDPC_front.addTextChangedListener(normalTextWatcher);
		
		holder.spn_frequencyChannel.setOnItemSelectedListener(spnSelect);
		holder.spn_reception_mode.setOnItemSelectedListener(receptionListener);
		holder.spn_wave.setOnItemSelectedListener(signalListener);
		ArrayList<ChoiceObject> frequencyChannels = new ArrayList<ChoiceObject>();
		// Channels 26 to 60 inclusive, 35 entries, each using the channel number as both code and
		// label.
		for(int i=26;i<=60;i++)
		{
			frequencyChannels.add(new ChoiceObject(i, ""+i));
		}
		ChoiceSpinnerAdapter adtFrequencyChannel = new ChoiceSpinnerAdapter(mContext, frequencyChannels);
		
		ArrayList<ChoiceObject> Reception = new ArrayList<ChoiceObject>();
		Reception.add(new ChoiceObject(FIXED, "Fixed"));
		Reception.add(new ChoiceObject(PORTABLE_INDOOR, "Portable Indoor"));
		ChoiceSpinnerAdapter adtReception = new  ChoiceSpinnerAdapter(mContext, Reception);
		
		ArrayList<ChoiceObject> wave = new ArrayList<ChoiceObject>();
		wave.add(new ChoiceObject(SIGNAL_NORMAL, "ปกติ"));
		wave.add(new ChoiceObject(SIGNAL_DEFACTIVE, "ไม่ปกติ"));
		ChoiceSpinnerAdapter adtWave = new ChoiceSpinnerAdapter(mContext, wave);
		

		holder.spn_frequencyChannel.setAdapter(adtFrequencyChannel);
		holder.spn_reception_mode.setAdapter(adtReception);
		holder.spn_wave.setAdapter(adtWave);
		holder.btnSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Toast.makeText(mContext, "Finnish", 500).show();
				sendData();
				// sendData only starts the asynchronous add, so the main menu is restored and the
				// keyboard hidden right away, before any result arrives.
				onBackByHardWare();
				
			}
		});
		holder.imvTakePhoto.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
			
				TakePhoto();
			}
		});
		holder.imvSelectPhoto.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
		
				SelectPicture();
				
			
			}
		});
		return view;
	}
	protected void sendData() 
	{	
		MapViewHolder.progressBar.setVisibility(View.VISIBLE);
		Map<String, Object> attr = new HashMap<String, Object>();
		ChoiceObject reception = (ChoiceObject)holder.spn_reception_mode.getSelectedItem();
		ChoiceObject frequency = (ChoiceObject)holder.spn_frequencyChannel.getSelectedItem();
		ChoiceObject signal = (ChoiceObject)holder.spn_wave.getSelectedItem();
		Calendar c = Calendar.getInstance();
		int date = c.get(Calendar.DATE);
		int month = c.get(Calendar.MONTH)+1;
		// Buddhist era year
		int year = c.get(Calendar.YEAR)+543;
		
		String dateFormat;
		
		// Months run 1 to 12, so month/10 is 1 only for October to December; the other months get
		// a leading zero, e.g. 5 March gives "5/03/" followed by the year.
		if(month/10 == 1)
		{
			dateFormat = "%d/%d/%d";
		}
		else
		{
			dateFormat = "%d/0%d/%d";
		}
		
		
			
			
		attr.put("RECEPTION_ID",reception.CODE );
		attr.put("RECEPTION_DESC", reception.NAME);
		// getFloat throws on text that does not parse. The send button is enabled only when every
		// numeric field holds a number.
		attr.put("HEIGHT", getFloat(holder.edt_heightOfReceivingPoint));
		attr.put("FREQUENCY", frequency.CODE);
		attr.put("INPUT_VOLTAGE", getFloat(holder.edt_receiverInputVoltage));
		attr.put("STRENGTH", getFloat(holder.edt_fieldStrength));
		attr.put("CN", getFloat(holder.edt_c_m));
		attr.put("MER", getFloat(holder.edt_mer));
		attr.put("LINK_MARGIN",getFloat( holder.edt_link_margin));
		attr.put("BER_BEFORE",getLDPC(holder.edt_beforeLDPC_front,holder.edt_beforeLDPC_back));
		attr.put("BER_AFTER", getLDPC(holder.edt_afterLDPC_front,holder.edt_afterLDPC_back));
		attr.put("LDPC",getFloat( holder.edt_ldpc));
		attr.put("SIGNALSTATE_ID",signal.CODE );
		attr.put("SIGNALSTATE_DESC",signal.NAME );
		// Signal detail is sent only for the abnormal state and building fields only for portable
		// indoor, matching the sections the spinner listeners show.
		if(signal.CODE == SIGNAL_DEFACTIVE)
		{
			attr.put("SIGNAL_DETAIL",holder.edt_signal_detail.getText().toString());
		}
		if(reception.CODE == PORTABLE_INDOOR)
		{
			attr.put("BUILDING_NM", holder.edt_building_nm.getText().toString());
			attr.put("BUILDING_DESC", holder.edt_building_desc.getText().toString());
		}
		
		attr.put("PHYSICAL_DESC", holder.edt_env.getText().toString());
		attr.put("OTHER_DESC",holder.edt_more_detail.getText().toString() );
		attr.put("X_LAT",mLat);
		attr.put("Y_LONG", mLon);
		attr.put("CREATE_DATE", String.format(dateFormat,date,month,year));
		attr.put("CREATE_BY", "android");
		
		
		

		// The feature geometry is built in Web Mercator from the latitude and longitude, while
		// X_LAT and Y_LONG keep the raw degrees.
		WebMercator web = CoordinateConverter.LLT2WebMercator(mLat, mLon);

		Graphic graphic  = new Graphic(new Point(web.X, web.Y), null, attr);
		// A new on-demand layer is built for each send and used only for this one applyEdits call.
		ArcGISFeatureLayer importDataLayer = new ArcGISFeatureLayer(ServiceUrl.import_dataUrl, ArcGISFeatureLayer.MODE.ONDEMAND);
		importDataLayer.applyEdits(new Graphic[] { graphic }, null, null, new CallbackListener<FeatureEditResult[][]>()
		{
			@Override
			public void onError(Throwable arg0)
			{					
				new CustomDialog(mContext, "Error Add Graphic ", "ปิด",
						new CustomDialog.ActListener()
						{		
							@Override
							public void onClickOK()
							{
								MapViewHolder.progressBar.setVisibility(View.INVISIBLE);
								onBackFragment();				
							}
						});		
			}
			
			@Override
			public void onCallback(final FeatureEditResult[][] objs)
			{
				// objs[0] holds the add results and [0] is the single graphic sent. A rejected add
				// ends as an error. Its object id links the uploaded images.
				if (!objs[0][0].isSuccess())
				{
					onError(null);
					return;
				}
				int objID = (int) objs[0][0].getObjectId();
			
				new UploadImage(new UploadImage.UploadImageListener() {
					
					@Override
					public void onFinish() 
					{
						MapViewHolder.progressBar.setVisibility(View.INVISIBLE);
						new CustomDialog(mContext, "การส่งข้อมูลสำเร็จ", "ปิด",
								new CustomDialog.ActListener()
								{		
									@Override
									public void onClickOK()
									{
										// Deletes the DCIM/NBTC folder that TakePhoto writes
										// camera shots into, once the record and its images are
										// stored.
										File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
										File directory = new File(dir+"/NBTC");																											
										Util.deleteDirectory(directory);
										onBackFragment();				
									}
								});	
					}
				}, mContext, uriList,objID);
			}
		});
	}
	public float getFloat(EditText edt)
	{
		String text  = edt.getText().toString();
		return Float.parseFloat(text);
	}
	/**
	 * Builds a mantissa-and-exponent text from two fields, e.g. front 1.5 and back 3 give
	 * "1.50-E3"; non-numeric input throws.
	 */
	public String getLDPC(EditText front,EditText back)
	{
		String format = "%.2f-E%d";
		float mFront = Float.parseFloat(front.getText().toString());
		int mBack = Integer.parseInt(back.getText().toString());
		return String.format(format, mFront,mBack);
	}
	/**
	 * Restores the main menu and hides the keyboard without leaving the fragment.
	 */
	@Override
	public void onBackByHardWare()
	{
		MapViewHolder.llyMainMenu.setVisibility(View.VISIBLE);
		Util.hideKeyboard(mContext);
	}
	public AdapterView.OnItemSelectedListener spnSelect = new AdapterView.OnItemSelectedListener()
	{
		

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// Re-checked first because the channel spinner is one of the required inputs.
			checkNextEnable();
			ChoiceSpinnerAdapter adapter = (ChoiceSpinnerAdapter) parent.getAdapter();
			ChoiceObject choice = adapter.getItem(position);
			// A code of -1 counts as no channel, so the center frequency text is cleared instead
			// of looked up.
			if(choice.CODE != -1)
			{
				String formatCenterFreq = mContext.getString(R.string.center_frequency_format);
				holder.txvCenterFreq.setText(String.format(formatCenterFreq, Util.getCenterFreq(choice.CODE)));
			}
			else
			{
				holder.txvCenterFreq.setText("");
			}
			
		
			
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{
			
			
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode == Activity.RESULT_OK)
		{
			String selectedImagePath = null;
			if (requestCode == TAKE_PHOTO)
			{   
				// The camera result is read from imageUri, the output file chosen in TakePhoto,
				// rather than from the returned intent.
				selectedImagePath = imageUri.getPath();
			} 
			else if (requestCode == SELECT_PICTURE)
			{
				Uri selectedImageUri = data.getData();  
				selectedImagePath = getPath(selectedImageUri);
			}
			else if(requestCode ==SELECT_PICTURE_KITKAT)
			{
				Uri selectedImageUri = data.getData();  
				selectedImagePath = getPath(selectedImageUri);		
			}
			addImage(selectedImagePath);			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * All numeric fields must hold numbers and all three spinners must have values. When the
	 * building section is shown, at least one of name or description must also be filled. The
	 * signal detail is never required.
	 */
	public void checkNextEnable()
	{
		boolean enable = false;
		if(haveNumber(holder.edt_afterLDPC_back)&&haveNumber(holder.edt_afterLDPC_front)
				&&haveNumber(holder.edt_beforeLDPC_back)&&haveNumber(holder.edt_beforeLDPC_front)
						&&haveNumber(holder.edt_c_m)&&haveNumber(holder.edt_fieldStrength)
								&&haveNumber(holder.edt_heightOfReceivingPoint)&&haveNumber(holder.edt_ldpc)
										&&haveNumber(holder.edt_link_margin)&&haveNumber(holder.edt_mer)
												&&haveNumber(holder.edt_receiverInputVoltage)&&haveValue(holder.spn_frequencyChannel)
														&&haveValue(holder.spn_reception_mode)&&haveValue(holder.spn_wave))
		{
			enable = true;
			if(holder.lly_building.getVisibility()== View.VISIBLE)
			{
				if(!haveValue(holder.edt_building_nm)&&!haveValue(holder.edt_building_desc))
				{
					enable = false;
				}
			}
		}
		holder.btnSend.setEnabled(enable);
	}
	/**
	 * Counts any text, even spaces, as a value.
	 */
	public boolean haveValue(EditText edt)
	{
		return edt.getText().toString().length() > 0;
	}
	public boolean haveNumber(EditText edt)
	{
		return Util.isNumber(edt.getText().toString());
	}
	/**
	 * A selected ChoiceObject with code -1 counts as empty.
	 */
	public boolean haveValue(Spinner spinner)
	{
		ChoiceObject choice = (ChoiceObject)spinner.getSelectedItem();
		return choice.CODE != -1;
	}
	public AdapterView.OnItemSelectedListener receptionListener = new AdapterView.OnItemSelectedListener()
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int postion, long id)
		{
			ChoiceSpinnerAdapter adapter = (ChoiceSpinnerAdapter) parent.getAdapter();
			ChoiceObject object = adapter.getItem(postion);
			if(object.CODE ==PORTABLE_INDOOR)
			{
				holder.lly_building.setVisibility(View.VISIBLE);
			}
			else
			{
				// Building text is cleared when the section hides so it is not kept or sent once
				// the mode changes back from portable indoor.
				holder.edt_building_nm.setText("");
				holder.edt_building_desc.setText("");
				holder.lly_building.setVisibility(View.GONE);
			}
			// Called after the visibility change because the building rule in checkNextEnable
			// depends on whether that section is shown.
			checkNextEnable();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
			
			
		}
	};
	
	public AdapterView.OnItemSelectedListener signalListener = new AdapterView.OnItemSelectedListener()
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int postion, long id)
		{
			ChoiceSpinnerAdapter adapter = (ChoiceSpinnerAdapter) parent.getAdapter();
			ChoiceObject object = adapter.getItem(postion);
			if(object.CODE ==SIGNAL_DEFACTIVE)
			{
				holder.lly_signal_detail.setVisibility(View.VISIBLE);
			}
			else
			{
				// No checkNextEnable call here, since the signal detail never affects the send
				// button.
				holder.edt_signal_detail.setText("");
				holder.lly_signal_detail.setVisibility(View.GONE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
			
			
		}
	};
	
	public TextWatcher normalTextWatcher = new TextWatcher()
	{
	
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

			
		}
		@Override
		public void afterTextChanged(Editable s)
		{
			checkNextEnable();
		}
	};
	
	public void TakePhoto() 
	{
			// Each shot gets a millisecond timestamp name under DCIM/NBTC; mkdirs creates the
			// folder before the camera app needs to write into it.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Calendar c = Calendar.getInstance();
			String time = c.getTimeInMillis()+"";
			File directory =new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/NBTC");
			directory.mkdirs();
			File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/NBTC", time+".png");
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photo));
			imageUri = Uri.fromFile(photo);
			startActivityForResult(intent, TAKE_PHOTO);
	
	}
	public void SelectPicture()
	{
		
		// Below KitKat a chooser for ACTION_GET_CONTENT is used; from KitKat on the media store
		// picker is opened directly, each with its own request code.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) 
		{	
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent,"Select Picture"), SELECT_PICTURE);
		}
		else
		{
			 Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	         startActivityForResult(intent, SELECT_PICTURE_KITKAT);
		}
        
	}
	public void DeleteSelected(int position)
	{
		// Positions outside the list are ignored, but the button re-enable check still runs.
		if(position < uriList.size())
		{
			uriList.remove(position);
			adapter.notifyDataSetChanged();
		}
		// Fewer than five images means room for another, so both photo sources are enabled again.
		if(uriList.size()<5)
		{
			holder.imvSelectPhoto.setEnabled(true);
			holder.imvTakePhoto.setEnabled(true);
		}
	}
	
	private void addImage(String oriPath)
	{
		Calendar c = Calendar.getInstance();
		String time = c.getTimeInMillis()+"";
		// The picked image is copied to a resized file named with a timestamp; when the copy
		// returns null nothing is added, and the grid is refreshed either way.
		String resizePath = Util.ResizeFileAndCopy("resize_"+time, oriPath);
		if(resizePath != null)
			uriList.add(new ImagePrevSize(resizePath));             
		adapter.notifyDataSetChanged();
		// The fifth image disables both photo buttons, which keeps uriList at no more than five
		// entries through the UI.
		if(uriList.size()>4)
		{
			holder.imvSelectPhoto.setEnabled(false);
			holder.imvTakePhoto.setEnabled(false);
		}
	}
	public String getPath(Uri uri)
	{
      
		// Looks up the file path in the media store DATA column of the first row for the URI.
		String[] projection =  { MediaStore.Images.Media.DATA };
		Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);            
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}
}
