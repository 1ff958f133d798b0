/*
 * Shows a small title panel for a selected antenna station on the map. When a station object is
 * given, the panel shows the station name and an underlined Thai link, and tapping the content
 * area opens ShowDetailAntennaFragment for the same station. With no station, it shows the
 * configured not-shown and not-found messages instead. The close icon clears every graphic from
 * the shared map graphics layer before going back, so any map marker disappears with the panel.
 */
package garrerix.nbtc.BRDC.antenna;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garrerix.nbtc.BRDC.Config;
import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.fragment.BaseFragment;

public class ShowAntennaTitleFragment extends BaseFragment{
	public Context mContext;
	AntennaObject antennaObject;
	public static ShowAntennaTitleFragment instance = null;
	public ShowAntennaTitleFragment(Context context,AntennaObject info)
	{
			mContext = context;
			antennaObject =info;			
	}
	@Override
	public void onBackByHardWare() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_title_antenna, null);
		ImageView imv_close = (ImageView)view.findViewById(R.id.imv_close);
		TextView txv_name = (TextView)view.findViewById(R.id.txv_stn_name);
		TextView txv_readmore = (TextView)view.findViewById(R.id.txv_readmore);
		RelativeLayout rel_Layout =(RelativeLayout)view.findViewById(R.id.content);
		
		if(antennaObject != null){
			txv_name.setText(antennaObject.station);
			txv_readmore.setText(Html.fromHtml("<u>ดูรายละเอียดเพิ่มเติม</u>"));
			// The click handler is only attached when a station exists, so the null case has no
			// detail screen to open.
			rel_Layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					ShowDetailAntennaFragment fragment = new ShowDetailAntennaFragment(mContext, antennaObject);
                    fragment.show();
				   
				}
			});
		}else{
			txv_name.setText(Config.notShowTitleMsg);
			txv_readmore.setText(Config.notFoundStationMsg);
		}
		imv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapViewHolder.getInstance().graphicsLayer.removeAll();
				onBackFragment();
			}
		});
		return view;
	}

}
