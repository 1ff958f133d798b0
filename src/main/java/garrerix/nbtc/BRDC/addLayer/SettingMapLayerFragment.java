/*
 * Shows details for one added layer, found by its URL in MapViewHolder's layer table and on the
 * map view: its name, a checkable list of its sublayers, an opacity seek bar and a delete button.
 * Sublayer toggles and opacity act directly on the live layer on the map, while delete goes
 * through MapViewHolder and then returns to the previous screen.
 */
package garrerix.nbtc.BRDC.addLayer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;

import garrerix.nbtc.BRDC.MapLayer;
import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.fragment.BaseFragment;

public class SettingMapLayerFragment extends BaseFragment {
	Context context;
	String urlkey;

	/**
	 * The URL must be present both in mapLayers and on the map view, since the view is built from
	 * both lookups.
	 */
	public SettingMapLayerFragment(Context cx, String url) {
		context = cx;
		this.urlkey = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_maplayersetting, null);

		ViewHolder holder = new ViewHolder(view);

		holder.txvHeader.setText("รายละเอียด");

		final MapViewHolder mapViewHolder = MapViewHolder.getInstance();
		final MapLayer maplayer = MapViewHolder.mapLayers.get(urlkey);

		// The cast expects the layer at this URL to be a dynamic map service layer, as
		// AddLayerFragment creates.
		final ArcGISDynamicMapServiceLayer layer = (ArcGISDynamicMapServiceLayer) MapViewHolder.mMapView
				.getLayerByURL(urlkey);
		
		SubLayerAdapter adp = new SubLayerAdapter(context,
				layer.getAllLayers());
		holder.livSubLayer.setAdapter(adp);
		holder.txvLayerName.setText(maplayer.name);
		// Opacity 0.0-1.0 becomes progress 0-100 with truncation, so 0.755 gives 75.
		holder.seekOpacity.setProgress((int) (layer.getOpacity() * 100));

		holder.llyBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackFragment();
			}
		});

		holder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mapViewHolder.removeMapLayer(maplayer);
				onBackFragment();
			}
		});

		holder.seekOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress 0-100 maps to opacity 0.0-1.0
				int progress = seekBar.getProgress();
				// Opacity is applied only once the finger lifts, not on every progress step;
				// progress 40 gives 0.4.
				layer.setOpacity((float) (progress * 0.01));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		return view;
	}

	public class ViewHolder {
		ListView livSubLayer;
		SeekBar seekOpacity;
		TextView txvHeader;
		LinearLayout llyBack;
		TextView txvLayerName;
		Button btnDelete;

		public ViewHolder(View v) {
			livSubLayer = (ListView) v.findViewById(R.id.liv_sublayer);
			seekOpacity = (SeekBar) v.findViewById(R.id.seek_opacity);
			txvHeader = (TextView) v.findViewById(R.id.txv_header);
			llyBack = (LinearLayout) v.findViewById(R.id.lly_back);
			txvLayerName = (TextView) v.findViewById(R.id.txv_layer_name);
			btnDelete = (Button) v.findViewById(R.id.btn_delete);
		}
	}

	@Override
	public void onBackByHardWare() {
	}
}
