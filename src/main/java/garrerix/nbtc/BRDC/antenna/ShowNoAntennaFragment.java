/*
 * Shows a panel when no antenna data can be shown for a tapped place, in one of two modes picked
 * by the constructor. The year-and-month constructor sets isfound, so the panel states there is no
 * coverage for that month and year, hides the link and makes the content unclickable. The
 * context-only constructor leaves isfound false, which shows the not-found message and an
 * underlined Thai link. In that mode, touching the content area makes sublayer 1 of the map layer
 * at the configured TOC URL visible. Closing hides that sublayer again and goes back.
 */
package garrerix.nbtc.BRDC.antenna;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISLayerInfo;

import garrerix.nbtc.BRDC.Config;
import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.fragment.BaseFragment;

public class ShowNoAntennaFragment extends BaseFragment{
	Context context;
	int year;
	boolean isfound=false;
	String month;
	public ShowNoAntennaFragment(Context context, int year, String month) {
		isfound =true;
		this.year = year;
		this.month = month;
		this.context = context;
	}
	public ShowNoAntennaFragment(Context context) {
		this.context = context;
	}
	@Override
	public void onBackByHardWare() {

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_antenna_not_complete, null);
		ImageView imv_close =(ImageView)view.findViewById(R.id.imv_close);
		RelativeLayout content = (RelativeLayout)view.findViewById(R.id.content);
		TextView message = (TextView)view.findViewById(R.id.txv_message);
		TextView link = (TextView)view.findViewById(R.id.txv_link);
		TextView title = (TextView)view.findViewById(R.id.txv_title);
		ArcGISDynamicMapServiceLayer antLayer = (ArcGISDynamicMapServiceLayer)MapViewHolder.getInstance().mMapView.getLayerByURL(Config.getInstance().tocLayer);
		// Both listeners below index position 1 of this array, so the layer must have at least two
		// sublayers.
		final ArcGISLayerInfo [] sublayers = antLayer.getAllLayers();

		title.setText(Config.getInstance().notShowTitleMsg);
		if(isfound){
			message.setText(Config.getInstance().notCoverageStationMsg+month+" "+year);
			link.setVisibility(View.GONE);
			content.setClickable(false);
		}else{
			message.setText(Config.getInstance().notFoundStationMsg);
			link.setText(Html.fromHtml("<u>แสดงพื้นที่ให้บริการสัญญาณทีวีดิจิตอลภาคพื้นดิน</u>"));
			content.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					sublayers[1].setVisible(true);
					// Returning false leaves the touch event unconsumed, so other handlers still
					// receive it.
					return false;
				}
			});
		}

		imv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sublayers[1].setVisible(false);
				onBackFragment();
			}
		});
		return view;
	}
}
