/*
 * Parses a JSON configuration document into static fields here and in ServiceUrl, and other code
 * reads those fields directly. setConfig reads fixed sections in order: license, update settings,
 * layer services, messages, the first TOC layer, root website, data service endpoints, station
 * attributes and web view pages. Each data service endpoint joins the root url, the app path and a
 * relative service path with slashes. A missing key or a wrong type stops parsing and returns
 * false, and fields assigned before that point keep their new values.
 */
package garrerix.nbtc.BRDC;

import garrerix.nbtc.BRDC.Service.ServiceUrl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Config {
	
	/**
	 * Created lazily by getInstance, but every configuration value is static, so the instance
	 * itself carries no state.
	 */
	public static Config instance = null;
	public static String license;
	public static String tocLayer;
	/**
	 * Filled from the first element of attributeStation; entries from earlier setConfig calls
	 * remain unless a later call overwrites the same key.
	 */
	public static Map<String, String> attrStation = new HashMap<String, String>();
	public static boolean updateVersionEnable = true;
	public static String lastVersion;
	public static String layerService_queryLyrArea;
	public static String layerService_queryLyrStation;
	public static String notShowTitleMsg;
	public static String notFoundStationMsg;
	public static String notCoverageStationMsg;
	public static String webView_viewGallery;
	public static String webView_viewSuggest;
	
	public static Config getInstance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;

	}
	
	/**
	 * Returns true only when every required key was read; content must be the text of a JSON
	 * object.
	 */
	public static boolean setConfig(String content) {
		try {
			JSONObject jSONObject = new JSONObject(content);
			
			JSONObject object_esriKey = jSONObject.getJSONObject("arcgisSDKLicense");
			license = object_esriKey.getString("clientId");
			
			JSONObject object_AppUpdate = jSONObject.getJSONObject("appUpdateAndroid");
			updateVersionEnable = object_AppUpdate.getBoolean("enable");
			lastVersion = object_AppUpdate.getString("androidVersion");
			
			JSONObject object_LayerService = jSONObject.getJSONObject("layerService");
			layerService_queryLyrArea = object_LayerService.getString("queryLyrArea");
			layerService_queryLyrStation = object_LayerService.getString("queryLyrStation");
			ServiceUrl.feedbackUrl = object_LayerService.getString("addFeatureSignal");
			ServiceUrl.import_dataUrl = object_LayerService.getString("addFeatureReception");
			
			notShowTitleMsg = jSONObject.getString("notShowTitleMsg");
			notFoundStationMsg = jSONObject.getString("notFoundStationMsg");
			notCoverageStationMsg = jSONObject.getString("notCoverageStationMsg");
			
			JSONArray layers = jSONObject.getJSONArray("layers");
			// Only the first entry of layers is used, and an empty array throws, so the call
			// returns false.
			tocLayer = layers.getJSONObject(0).getString("url");
			
			// rootwebsite
			String formatService = "%s/%s/%s";
			JSONObject object_rootweb = jSONObject.getJSONObject("rootWebSite");
			String url = object_rootweb.getString("url");
			String path = object_rootweb.getString("appPath");
			// Host keeps a trailing slash, while the formatted endpoints below have none.
			ServiceUrl.host = url + "/" + path + "/";
			
			// Service
			JSONObject object_service = jSONObject.getJSONObject("dataService");
			// With url A, appPath B and queryChannelPicture C, the result is A/B/C.
			ServiceUrl.DS_Q_CHANNEL = String.format(formatService, url, path, object_service.getString("queryChannelPicture"));
			ServiceUrl.DS_Q_SERVICE = String.format(formatService, url, path, object_service.getString("queryService"));
			ServiceUrl.DS_Q_PERMISSION = String.format(formatService, url, path, object_service.getString("queryPermission"));
			ServiceUrl.DS_Q_PICTURE = String.format(formatService, url, path, object_service.getString("queryAreaTimePicture"));
			ServiceUrl.DS_Q_LUT_ANTENNA = String.format(formatService, url, path, object_service.getString("lutAntenna"));
			ServiceUrl.DS_Q_LUT_STABLE = String.format(formatService, url, path, object_service.getString("lutStable"));
			ServiceUrl.DS_Q_LOGIN = String.format(formatService, url, path, object_service.getString("queryLogin"));
			ServiceUrl.DS_Q_SEARCH = String.format(formatService, url, path, object_service.getString("querySearch"));
			
			ServiceUrl.DS_I_UPLOADFILE = String.format(formatService, url, path, object_service.getString("uploadPic"));
			
			// The password endpoint path is fixed in code instead of being read from dataService.
			ServiceUrl.DS_U_PASSWORD = String.format(formatService, url, path, "DataServices/Webp.svc/DS_U_PASSWORD");
			
			// These assignments replace the feedback and import URLs read from layerService above,
			// so the final values are built from the root url.
			ServiceUrl.feedbackUrl = url + "/arcgis/rest/services/NBTCII/WEB_PEOPLE_EDIT/FeatureServer/0";
			ServiceUrl.import_dataUrl = url + "/arcgis/rest/services/NBTCII/WEB_PEOPLE_EDIT/FeatureServer/1";
			
			// attribute
			JSONArray jArrayAtrributeStation = jSONObject.getJSONArray("attributeStation");
			JSONObject objectAtrribute = jArrayAtrributeStation.getJSONObject(0);
			@SuppressWarnings("unchecked")
			Iterator<String> keys = objectAtrribute.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = objectAtrribute.getString(key);
				attrStation.put(key, value);
			}
			
			// webView
			JSONObject object_WebView = jSONObject.getJSONObject("webView");
			webView_viewGallery = object_WebView.getString("viewGallery");
			webView_viewSuggest = object_WebView.getString("viewSuggest");
			return true;
		} catch (JSONException e1) {		
			// A failure shows only as the false return and the printed stack trace.
			e1.printStackTrace();
			return false;
		}
		
	}

}
