// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.android.map.ags;

import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.ags.MapServiceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Once added to a map it loads {url}?f=json on a background thread; then getMapServiceInfo and
 * getAllLayers answer and the map's OnStatusChangedListener hears INITIALIZED (or
 * INITIALIZATION_FAILED, with the service info left null).
 */
public class ArcGISDynamicMapServiceLayer extends Layer {
	private volatile MapServiceInfo mapServiceInfo;
	private volatile ArcGISLayerInfo[] allLayers;
	private boolean loading;

	public ArcGISDynamicMapServiceLayer(String url) {
		super(url);
	}

	public MapServiceInfo getMapServiceInfo() {
		return mapServiceInfo;
	}

	public ArcGISLayerInfo[] getAllLayers() {
		return allLayers;
	}

	@Override
	protected synchronized void added(MapView map) {
		super.added(map);
		if (loading) {
			return;
		}
		loading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				load();
			}
		}).start();
	}

	private void load() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(getUrl() + "?f=json").openConnection();
			JSONObject json;
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new Exception("HTTP " + conn.getResponseCode() + " from " + getUrl());
				}
				json = new JSONObject(new String(conn.getInputStream().readAllBytes(), "UTF-8"));
			} finally {
				conn.disconnect();
			}
			if (json.has("error")) {
				throw new Exception(json.getJSONObject("error").optString("message"));
			}
			JSONArray layers = json.optJSONArray("layers");
			ArcGISLayerInfo[] infos = new ArcGISLayerInfo[layers == null ? 0 : layers.length()];
			for (int i = 0; i < infos.length; i++) {
				JSONObject layer = layers.getJSONObject(i);
				infos[i] = new ArcGISLayerInfo(layer.optString("name"), layer.optBoolean("defaultVisibility", true));
			}
			allLayers = infos;
			mapServiceInfo = new MapServiceInfo(json.optString("mapName"));
			statusChanged(OnStatusChangedListener.STATUS.INITIALIZED);
		} catch (Exception e) {
			e.printStackTrace();
			statusChanged(OnStatusChangedListener.STATUS.INITIALIZATION_FAILED);
		}
	}

}
