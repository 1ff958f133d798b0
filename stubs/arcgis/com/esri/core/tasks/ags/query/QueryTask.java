// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.core.tasks.ags.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.OperatorImportFromJson;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs a query against a map service layer's REST end point ({url}/query, f=json) on the calling
 * thread.
 */
public class QueryTask {
	private final String url;

	public QueryTask(String url) {
		this.url = url;
	}

	public FeatureSet execute(Query query) throws Exception {
		StringBuilder params = new StringBuilder("f=json");
		if (query.where != null) {
			add(params, "where", query.where);
		}
		if (query.geometry != null) {
			add(params, "geometry", GeometryEngine.geometryToJson(SpatialReference.create(102100), query.geometry));
			add(params, "geometryType", "esriGeometry" + query.geometry.getType().name());
		}
		if (query.spatialRelationship != null) {
			add(params, "spatialRel", query.spatialRelationship.toString());
		}
		add(params, "outFields", query.outFields != null ? String.join(",", query.outFields) : "*");
		add(params, "returnGeometry", String.valueOf(query.returnGeometry));

		HttpURLConnection conn = (HttpURLConnection) new URL(url + "/query?" + params).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode() + " from " + url + "/query");
			}
			return toFeatureSet(new JSONObject(new String(conn.getInputStream().readAllBytes(), "UTF-8")));
		} finally {
			conn.disconnect();
		}
	}

	private static void add(StringBuilder params, String name, String value) throws Exception {
		params.append('&').append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}


	private static FeatureSet toFeatureSet(JSONObject json) throws Exception {
		if (json.has("error")) {
			JSONObject error = json.getJSONObject("error");
			throw new Exception("error " + error.optInt("code") + ": " + error.optString("message"));
		}
		Geometry.Type type = Geometry.Type.Unknown;
		String geometryType = json.optString("geometryType");
		if (geometryType.startsWith("esriGeometry")) {
			// esriGeometryPoint -> Point, esriGeometryMultipoint -> MultiPoint ...
			for (Geometry.Type t : Geometry.Type.values()) {
				if (t.name().equalsIgnoreCase(geometryType.substring("esriGeometry".length()))) {
					type = t;
				}
			}
		}
		Map<String, String> fieldTypes = new HashMap<String, String>();
		JSONArray fields = json.optJSONArray("fields");
		for (int i = 0; fields != null && i < fields.length(); i++) {
			JSONObject field = fields.getJSONObject(i);
			fieldTypes.put(field.getString("name"), field.optString("type"));
		}

		JSONArray features = json.optJSONArray("features");
		int count = features == null ? 0 : features.length();
		Graphic[] graphics = new Graphic[count];
		for (int i = 0; i < count; i++) {
			JSONObject feature = features.getJSONObject(i);
			Map<String, Object> attributes = new HashMap<String, Object>();
			JSONObject attrs = feature.optJSONObject("attributes");
			if (attrs != null) {
				Iterator<String> keys = attrs.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					attributes.put(key, value(attrs, key, fieldTypes.get(key)));
				}
			}
			Geometry geometry = null;
			JSONObject geom = feature.optJSONObject("geometry");
			if (geom != null) {
				geometry = OperatorImportFromJson.local().execute(type, geom.toString()).getGeometry();
			}
			graphics[i] = new Graphic(geometry, null, attributes);
		}
		FeatureSet featureSet = new FeatureSet();
		featureSet.setGraphics(graphics);
		return featureSet;
	}

	private static Object value(JSONObject attrs, String key, String fieldType) throws Exception {
		if (attrs.isNull(key)) {
			return null;
		}
		if ("esriFieldTypeOID".equals(fieldType) || "esriFieldTypeInteger".equals(fieldType)
				|| "esriFieldTypeSmallInteger".equals(fieldType)) {
			return attrs.getInt(key);
		}
		if ("esriFieldTypeDouble".equals(fieldType) || "esriFieldTypeSingle".equals(fieldType)) {
			return attrs.getDouble(key);
		}
		return attrs.getString(key);
	}
}
