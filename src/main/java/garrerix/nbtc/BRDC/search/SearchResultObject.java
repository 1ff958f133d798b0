/*
 * Reads a search result's object id, layer name and display text from JSON. Once a read fails,
 * that field and the ones after it stay empty.
 */
package garrerix.nbtc.BRDC.search;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultObject {
	public String objectID = "";
	public String layerName = "";
	public String displayName = "";

	public SearchResultObject(JSONObject json) {
		try {
			objectID = json.getString("OBJECTID");
			layerName = json.getString("LAYER_NAME");
			displayName = json.getString("DISPLAY_VALUE");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
