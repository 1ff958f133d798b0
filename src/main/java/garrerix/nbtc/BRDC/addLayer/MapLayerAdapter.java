/*
 * Feeds the layer list from MapViewHolder's ordered URL index: each row resolves its URL to a
 * MapLayer through the URL-keyed mapLayers table, shows the layer name and passes delete-button
 * and row clicks to the DeleteListener. The adapter keeps a reference to the index list rather
 * than a copy, so entries removed from it elsewhere vanish after notifyDataSetChanged.
 */
package garrerix.nbtc.BRDC.addLayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import garrerix.nbtc.BRDC.MapLayer;
import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.R;

import java.util.ArrayList;

public class MapLayerAdapter extends BaseAdapter {

	LayoutInflater inflater;
	ArrayList<String> mapLayerIndex;
	Context context;
	DeleteListener mListener;

	public MapLayerAdapter(Context context, DeleteListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.mapLayerIndex = MapViewHolder.getInstance().mapLayerIndex;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return mapLayerIndex.size();
	}

	@Override
	public String getItem(int position) {
		return mapLayerIndex.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered; its child views are cached
			// in the tag.
			convertView = inflater.inflate(R.layout.item_layer, null);
			holder = new ViewHolder();
			holder.txvName = (TextView) convertView.findViewById(R.id.txv_layer);
			holder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each index entry is a URL that keys into mapLayers.
		final MapLayer mapLayer = MapViewHolder.getInstance().mapLayers
				.get(mapLayerIndex.get(position));

		holder.txvName.setText(mapLayer.name);

		// Both listeners are set on every bind so a recycled row acts on the layer it now shows,
		// not the one it showed before.
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onDelete(mapLayer);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onClick(mapLayer);
			}
		});
		return convertView;
	}
	public interface DeleteListener {
		public void onDelete(MapLayer maplayer);
		public void onClick(MapLayer maplayer);
	}

	public class ViewHolder {
		TextView txvName;
		Button btnDelete;
	}

}
