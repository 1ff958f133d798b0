/*
 * Looks up, once per inflated view, every widget the input form uses and keeps them in
 * package-visible fields so the fragment reads and wires them without repeated findViewById calls.
 */
package garrerix.nbtc.BRDC.about;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import garrerix.nbtc.BRDC.R;

public class InputDataViewHolder
{
	/**
	 * Header, coordinate line and center frequency text, the last updated when a channel is
	 * picked.
	 */
	TextView txvHeader,txvLatLon,txvCenterFreq;
	/**
	 * Back button area plus the two optional sections the spinners show or hide.
	 */
	LinearLayout llyBack,lly_signal_detail,lly_building;
	Button btnSend;
	
	
	/**
	 * Reception mode, channel and signal state pickers; each selected item is read as a
	 * ChoiceObject.
	 */
	Spinner spn_reception_mode,spn_frequencyChannel,spn_wave;
	EditText edt_heightOfReceivingPoint,edt_receiverInputVoltage,edt_fieldStrength,edt_c_m,edt_mer,edt_link_margin,edt_ldpc,edt_more_detail,edt_env;
	/**
	 * Each bit error value is split into a front mantissa and back exponent field, combined later
	 * into one text.
	 */
	EditText edt_beforeLDPC_front,edt_beforeLDPC_back ,edt_afterLDPC_back,edt_afterLDPC_front,edt_signal_detail,edt_building_nm,edt_building_desc;
	
	GridView gridImage;
	ImageView imvSelectPhoto, imvTakePhoto;
	public InputDataViewHolder(View v)
	{
		spn_reception_mode = (Spinner)v.findViewById(R.id.spn_reception_mode);
		spn_frequencyChannel = (Spinner)v.findViewById(R.id.spn_frequencyChannel);
		spn_wave = (Spinner)v.findViewById(R.id.spn_wave);
		edt_heightOfReceivingPoint = (EditText)v.findViewById(R.id.edt_heightOfReceivingPoint);
		edt_receiverInputVoltage = (EditText)v.findViewById(R.id.edt_receiverInputVoltage);
		edt_fieldStrength = (EditText)v.findViewById(R.id.edt_fieldStrength);
		edt_c_m = (EditText)v.findViewById(R.id.edt_c_m);
		edt_mer = (EditText)v.findViewById(R.id.edt_mer);
		edt_link_margin = (EditText)v.findViewById(R.id.edt_link_margin);
		edt_ldpc = (EditText)v.findViewById(R.id.edt_ldpc);
		edt_more_detail  = (EditText)v.findViewById(R.id.edt_more_detail);
		edt_env = (EditText)v.findViewById(R.id.edt_env);
		
		// The before and after fields use lowercase layout ids that differ from the field names.
		edt_beforeLDPC_front = (EditText)v.findViewById(R.id.edt_before_ldpc_front);
		edt_beforeLDPC_back = (EditText)v.findViewById(R.id.edt_before_ldpc_back);
		edt_afterLDPC_front = (EditText)v.findViewById(R.id.edt_after_ldpc_front);
		edt_afterLDPC_back = (EditText)v.findViewById(R.id.edt_after_ldpc_back);
		
		btnSend = (Button)v.findViewById(R.id.btn_send);
		lly_signal_detail = (LinearLayout)v.findViewById(R.id.lly_signal_detail);
		lly_building = (LinearLayout)v.findViewById(R.id.lly_building);
		edt_signal_detail = (EditText)v.findViewById(R.id.edt_signal_detail);
		
		edt_building_nm = (EditText)v.findViewById(R.id.edt_building_nm);
		// The description field is bound to the edt_building_detail id.
		edt_building_desc = (EditText)v.findViewById(R.id.edt_building_detail);
		

		llyBack = (LinearLayout)v.findViewById(R.id.lly_back);
		txvHeader = (TextView)v.findViewById(R.id.txv_header);	
		txvLatLon = (TextView)v.findViewById(R.id.txv_latlon);
		txvCenterFreq = (TextView)v.findViewById(R.id.txv_center_freq);
		// Grid showing the attached photos, plus the two photo buttons that are disabled once five
		// images are attached.
		gridImage = (GridView)v.findViewById(R.id.grid_image);
		imvSelectPhoto = (ImageView)v.findViewById(R.id.imv_select_gallery);
		imvTakePhoto = (ImageView)v.findViewById(R.id.imv_take_photo);
	}
	
	
}
