/*
 * Lists the sublayers of a map service as rows, each showing the layer name and a checkbox for its
 * visibility. Rows are recycled through a ViewHolder kept in the view's tag. Ticking a box writes
 * straight back to the ArcGISLayerInfo through setVisible, so the adapter keeps no visibility
 * state of its own.
 */
package garrerix.nbtc.BRDC.TOC;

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
    LayoutInflater inflater;
    /**
     * The sublayers shown; row position is the array index.
     */
    ArcGISLayerInfo[] layer;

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
        // The id is the position, since layers carry no separate id here.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent; the list attaches it.
            convertView = inflater.inflate(R.layout.item_sub_layer, null);
            holder = new ViewHolder();
            holder.txvName = (TextView) convertView.findViewById(R.id.txv_name);
            holder.chkVisible = (CheckBox) convertView.findViewById(R.id.chk_visible);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // bind the current position, also for recycled rows
        holder.txvName.setText(layer[position].getName());
        // Without this, setChecked on a recycled row would fire the listener captured for its
        // earlier position and change that other layer's visibility.
        holder.chkVisible.setOnCheckedChangeListener(null);
        holder.chkVisible.setChecked(layer[position].isVisible());
        // A new listener is made on each bind so it captures the current position.
        holder.chkVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                layer[position].setVisible(isChecked);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views so a recycled row skips findViewById.
     */
    public class ViewHolder {
        TextView txvName;
        CheckBox chkVisible;
    }
}
