/*
 * Shows the full details of one antenna station as a list under a fixed Thai header, with rows
 * filled by AntennaAdapter from the station object passed to the constructor. Tapping the back row
 * returns to the previous fragment, while the hardware back hook does nothing here.
 */
package garrerix.nbtc.BRDC.antenna;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.fragment.BaseFragment;

public class ShowDetailAntennaFragment extends BaseFragment{
	Context context;
	AntennaObject antennaObject;

	public ShowDetailAntennaFragment(Context context,AntennaObject info) {
		this.context =context;
		this.antennaObject= info;
	}
	@Override
	public void onBackByHardWare() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detail_antenna, null);
		ListView liv = (ListView)view.findViewById(R.id.liv_detail);
		TextView txv_header = (TextView)view.findViewById(R.id.txv_header);
		LinearLayout lly_back = (LinearLayout)view.findViewById(R.id.lly_back);

		txv_header.setText("รายละเอียดสถานี");
		lly_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackFragment();
			}
		});
		// The adapter gets the context stored at construction, not one taken from the inflater.
		liv.setAdapter(new AntennaAdapter(antennaObject, context));

		return view;
	}
	
}
