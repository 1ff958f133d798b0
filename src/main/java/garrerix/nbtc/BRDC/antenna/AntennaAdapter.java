/*
 * Turns one AntennaObject into ten label/value rows for a list. The constructor flattens the
 * station's fields into AntennaField pairs in a fixed order, and getView binds row n to pair n.
 * Labels come from Config.attrStation, looked up by attribute name, and values come from the
 * object. Rows reuse recycled views through ViewHolder, so every row's colours are set again on
 * each bind.
 */
package garrerix.nbtc.BRDC.antenna;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import garrerix.nbtc.BRDC.Config;
import garrerix.nbtc.BRDC.R;

import java.util.ArrayList;

public class AntennaAdapter extends BaseAdapter {
	ArrayList<AntennaField> object;
	LayoutInflater inflater;
	Context mContext;

	/**
	 * The order of these adds is the on-screen order. Row 0, the station, is the one getView
	 * styles as the header.
	 */
	public AntennaAdapter(AntennaObject antennaObject,Context context) {
		object = new ArrayList<AntennaField>();
		inflater = LayoutInflater.from(context);
		mContext = context;
		
		object.add(new AntennaField(Config.attrStation.get("STATION"), antennaObject.station));
		object.add(new AntennaField(Config.attrStation.get("NAME"), antennaObject.name));
		object.add(new AntennaField(Config.attrStation.get("LATITUDE"), antennaObject.lat));
		object.add(new AntennaField(Config.attrStation.get("LONGITUDE"), antennaObject.lon));
		object.add(new AntennaField(Config.attrStation.get("MTX_1"), antennaObject.mtx_1));
		object.add(new AntennaField(Config.attrStation.get("MTX_2"), antennaObject.mtx_2));
		object.add(new AntennaField(Config.attrStation.get("MTX_3"), antennaObject.mtx_3));
		object.add(new AntennaField(Config.attrStation.get("MTX_4"), antennaObject.mtx_4));
		object.add(new AntennaField(Config.attrStation.get("MTX_5"), antennaObject.mtx_5));
		object.add(new AntennaField(Config.attrStation.get("ADDRESS"), antennaObject.address));
	}

	@Override
	public int getCount() {
		return object.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * A row is inflated only when there is nothing to recycle, and its two TextViews are cached in
	 * the tag. A recycled row keeps the colours of its previous position, which is why each branch
	 * below sets the background and both text colours. For example, position 3 is odd and gets
	 * list_odd, and position 4 gets list_even.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView ==null) {
			convertView = inflater.inflate(R.layout.item_antenna, null);
			holder = new ViewHolder();
			holder.txvKey= (TextView) convertView.findViewById(R.id.txv_key);
			holder.txvValue= (TextView) convertView.findViewById(R.id.txv_value);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// header row, then alternating odd/even row backgrounds
		if (position ==0) {
			convertView.setBackgroundResource(R.color.blackgreen);
			holder.txvKey.setTextColor(Color.WHITE);
			holder.txvValue.setTextColor(Color.WHITE);
		}else if(position%2==1){
			convertView.setBackgroundResource(R.color.list_odd);
			holder.txvKey.setTextColor(mContext.getResources().getColor(R.color.green_anttena));
			holder.txvValue.setTextColor(mContext.getResources().getColor(R.color.gray_anttena));
		}else{
			holder.txvKey.setTextColor(mContext.getResources().getColor(R.color.green_anttena));
			holder.txvValue.setTextColor(mContext.getResources().getColor(R.color.gray_anttena));
			convertView.setBackgroundResource(R.color.list_even);
		}
		
		holder.txvValue.setText(object.get(position).value);
		holder.txvKey.setText(object.get(position).key);

		return convertView;
	}
	public class ViewHolder{
		TextView txvKey;
		TextView txvValue;
	}
	public class AntennaField {
		String key,value;
		public AntennaField(String key,String value){
			this.value = value;
			this.key = key;
		}
		/**
		 * Latitude and longitude use this constructor because those fields are Double. The text
		 * comes from Double.toString, so 13.75 becomes "13.75".
		 */
		public AntennaField(String key,Double value){
			this.value = value.toString();
			this.key = key;
		}
	}
}
