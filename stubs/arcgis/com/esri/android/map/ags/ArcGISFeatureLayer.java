// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.android.map.ags;

import android.os.Handler;
import android.os.Looper;

import com.esri.android.map.Layer;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.FeatureEditResult;
import com.esri.core.map.Graphic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class ArcGISFeatureLayer extends Layer {
	public enum MODE {
		ONDEMAND, SNAPSHOT, SELECTION
	}

	private final MODE mode;

	public ArcGISFeatureLayer(String url, MODE mode) {
		super(url);
		// The mode is kept but changes nothing in this stub. In ArcGIS Runtime it decides how the
		// layer fetches features for display, while this stub fetches and draws none.
		this.mode = mode;
	}

	/**
	 * Posts the adds to {url}/applyEdits on a background thread. The callback is called on the
	 * main thread with {addResults, updateResults, deleteResults}. Updates and deletes are not
	 * sent: this app passes none.
	 */
	public void applyEdits(final Graphic[] adds, Graphic[] deletes, Graphic[] updates,
			final CallbackListener<FeatureEditResult[][]> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Handler main = new Handler(Looper.getMainLooper());
				try {
					final FeatureEditResult[][] results = post(adds);
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onCallback(results);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(e);
						}
					});
				}
			}
		}).start();
	}

	private FeatureEditResult[][] post(Graphic[] adds) throws Exception {
		JSONArray features = new JSONArray();
		for (int i = 0; adds != null && i < adds.length; i++) {
			JSONObject feature = new JSONObject();
			if (adds[i].getGeometry() != null) {
				feature.put("geometry", new JSONObject(GeometryEngine.geometryToJson(
						SpatialReference.create(102100), adds[i].getGeometry())));
			}
			JSONObject attributes = new JSONObject();
			for (Map.Entry<String, Object> entry : adds[i].getAttributes().entrySet()) {
				attributes.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
			}
			feature.put("attributes", attributes);
			features.put(feature);
		}
		byte[] body = ("f=json&adds=" + URLEncoder.encode(features.toString(), "UTF-8")).getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(getUrl() + "/applyEdits").openConnection();
		JSONObject json;
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode() + " from " + getUrl() + "/applyEdits");
			}
			json = new JSONObject(new String(conn.getInputStream().readAllBytes(), "UTF-8"));
		} finally {
			conn.disconnect();
		}
		if (json.has("error")) {
			throw new Exception(json.getJSONObject("error").optString("message"));
		}
		return new FeatureEditResult[][] { results(json.optJSONArray("addResults")),
				results(json.optJSONArray("updateResults")), results(json.optJSONArray("deleteResults")) };
	}

	private static FeatureEditResult[] results(JSONArray array) throws Exception {
		FeatureEditResult[] results = new FeatureEditResult[array == null ? 0 : array.length()];
		for (int i = 0; i < results.length; i++) {
			JSONObject result = array.getJSONObject(i);
			results[i] = new FeatureEditResult(result.optLong("objectId", -1), result.optBoolean("success"));
		}
		return results;
	}

}
