/*
 * Lists a map layer's sublayers with a name and a visibility checkbox per row. Checking or
 * unchecking a box calls setVisible on that row's ArcGISLayerInfo, so the change is written
 * straight into the info objects the array holds. Rows are recycled through a holder kept in the
 * view's tag.
 */
package garrerix.nbtc.BRDC.addLayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.esri.android.map.ags.ArcGISLayerInfo;

import garrerix.nbtc.BRDC.R;

public class SubLayerAdapter extends BaseAdapter {
	Context context;
	/**
	 * The array is kept as given, with no copy, so the adapter and its caller share the same info
	 * objects.
	 */
	ArcGISLayerInfo[] layer;
	LayoutInflater inflater;

	public SubLayerAdapter(Context context, ArcGISLayerInfo[] layer) {
		this.inflater = LayoutInflater.from(context);
		this.layer = layer;
	}

	@Override
	public int getCount() {
		return layer.length;
	}

	@Override
	public Object getItem(int position) {
		return layer[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View cv, ViewGroup parent) {
		ViewHolder holder;
		if (cv == null) {
			cv = inflater.inflate(R.layout.item_sub_layer, null);
			holder = new ViewHolder();
			holder.txvName = (TextView) cv.findViewById(R.id.txv_name);
			holder.chkVisible = (CheckBox) cv.findViewById(R.id.chk_visible);
			cv.setTag(holder);
		} else {
			holder = (ViewHolder) cv.getTag();
		}

		holder.txvName.setText(layer[position].getName());
		// The old listener is cleared first, so a recycled row's setChecked does not change the
		// sublayer it showed before. The listener attached next captures this bind's position.
		holder.chkVisible.setOnCheckedChangeListener(null);
		// The box starts from the sublayer's current visibility each time the row is bound.
		holder.chkVisible.setChecked(layer[position].isVisible());
		holder.chkVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				layer[position].setVisible(isChecked);
			}
		});

		return cv;
	}

	public class ViewHolder {
		TextView txvName;
		CheckBox chkVisible;
	}

}
