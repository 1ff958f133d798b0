/*
 * Lets the user add ArcGIS dynamic map service layers by URL, list them, open a layer's settings
 * screen or delete it. The list adapter reads MapViewHolder's shared URL index and layer table,
 * and deleting removes the layer from the map and the URL from both before refreshing. addLayer
 * puts the layer on the map view at once but records it in MapViewHolder, with its name and
 * sublayer visibility, only after the map reports that this layer's initialisation finished with
 * service info.
 */
package garrerix.nbtc.BRDC.addLayer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISLayerInfo;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.ags.MapServiceInfo;

import garrerix.nbtc.BRDC.CustomDialog.CustomDialog;
import garrerix.nbtc.BRDC.MapLayer;
import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.Util.Util;
import garrerix.nbtc.BRDC.fragment.BaseFragment;

public class AddLayerFragment extends BaseFragment {
	Context context;

	public AddLayerFragment(Context cx) {
		context = cx;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_addlayer, null);

		final ViewHolder holder = new ViewHolder(view);

		// mapAdapter is created here, so onResume, which refreshes it, depends on onCreateView
		// having run first, as the fragment lifecycle orders.
		mapAdapter = new MapLayerAdapter(context,new MapLayerAdapter.DeleteListener() {

			@Override
			public void onDelete(MapLayer maplayer) {
				MapViewHolder mapViewHolder = MapViewHolder.getInstance();
				mapViewHolder.removeMapLayer(maplayer);
				// The URL is removed from both the URL-keyed layer table and the ordered index the
				// adapter counts rows from, so the row disappears on the refresh below.
				MapViewHolder.mapLayers.remove(maplayer.url);
				MapViewHolder.mapLayerIndex.remove(maplayer.url);
				mapAdapter.notifyDataSetChanged();
			}

			@Override
			public void onClick(MapLayer maplayer) {
				String url = maplayer.url;
				SettingMapLayerFragment fragment = new SettingMapLayerFragment(
						context, url);
				fragment.show();
			}
		});

		holder.livLayer.setAdapter(mapAdapter);
		holder.llyBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackFragment();
			}
		});

		holder.imvAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String url = holder.edtAddUrl.getText().toString();
				// An empty field is ignored; any other text is tried as a layer URL.
				if (url.length() > 0) {
					addLayer(url);
				}
			}
		});
		
		holder.llyBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackFragment();
			}
		});

		return view;
	}
	@Override
	public void onResume() {
		// Refreshing on resume picks up changes made to the shared layer lists while another
		// screen was shown.
		mapAdapter.notifyDataSetChanged();
		super.onResume();
	}
	
	MapLayerAdapter mapAdapter;

	/**
	 * Looks the views up once per created view and sets the header title.
	 */
	class ViewHolder {
		EditText edtAddUrl;
		ImageView imvAdd;
		LinearLayout llyBack;
		TextView header;
		ListView livLayer;

		public ViewHolder(View view) {
			edtAddUrl = (EditText) view.findViewById(R.id.edt_add_url);
			imvAdd = (ImageView) view.findViewById(R.id.imv_add);
			livLayer = (ListView) view.findViewById(R.id.liv_layer);
			llyBack = (LinearLayout) view.findViewById(R.id.lly_back);
			
			header = (TextView) view.findViewById(R.id.txv_header);
			
			header.setText(R.string.add_layer);
		}
	}

	public void addLayer(String url) {
		final MapViewHolder mapViewHolder = MapViewHolder.getInstance();
		// A URL already on the map is rejected with the same toast as a failed build.
		if (MapViewHolder.mMapView.getLayerByURL(url) == null) {
			try {
				final MapLayer maplayer = new MapLayer();
				maplayer.url = url;
				maplayer.isDynamic = true;
				final ArcGISDynamicMapServiceLayer layer = new ArcGISDynamicMapServiceLayer(
						maplayer.url);
				if (layer != null) {
					// The layer is on the map from here on; only its record and list row wait for
					// initialisation.
					MapViewHolder.mMapView.addLayer(layer);
					// The layer is registered only once its service info has loaded
					MapViewHolder.mMapView
							.setOnStatusChangedListener(new OnStatusChangedListener() {

								@Override
								public void onStatusChanged(Object source,
										STATUS status) {
									// This listener takes the map view's only status listener slot.
									// Only this layer's own initialisation, done or failed, counts.
									// Service info is null when the service description did not
									// load, and then the error dialog appears.
									if (source != layer || (status != STATUS.INITIALIZED
											&& status != STATUS.INITIALIZATION_FAILED)) {
										return;
									}
									MapServiceInfo info = layer
											.getMapServiceInfo();
									if (info != null) {
										maplayer.name = info.getMapName();
										ArcGISLayerInfo[] layers = layer
												.getAllLayers();
										// Each sublayer name is stored with the visibility the
										// service reported at load time.
										for (ArcGISLayerInfo layerInfo : layers) {
											String name = layerInfo.getName();
											boolean isVisible = layerInfo
													.isVisible();

											maplayer.subLayerVisible.put(name,
													isVisible);
										}
										mapViewHolder.addMapLayer(maplayer);
										mapAdapter.notifyDataSetChanged();
										Toast.makeText(context, "Success", 500)
												.show();
									} else {
										new CustomDialog(
												context,
												"Can not connect with  url.",
												"Close",
												new CustomDialog.ActListener() {
													@Override
													public void onClickOK() {
													}
												});
									}
								}
							});
				} else {
					new CustomDialog(context,
							"Can not connect with  url.", "Close",
							new CustomDialog.ActListener() {

								@Override
								public void onClickOK() {
								}
							});
				}
			} catch (Exception e) {

				// Any exception while creating or adding the layer ends in the same toast.
				Toast.makeText(context, "url false", 500).show();
			}

		} else {
			Toast.makeText(context, "url false", 500).show();
		}
	}

	@Override
	public void onBackByHardWare() {

	}

	@Override
	public void onStop() {
		// Hides the soft keyboard the URL field may have opened, so it does not stay up after
		// leaving this screen.
		Util.hideKeyboard(context);
		super.onStop();
	}
}
