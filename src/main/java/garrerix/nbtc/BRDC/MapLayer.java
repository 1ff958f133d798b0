/*
 * Holds one map service layer's settings; MapActivity reads url, isDynamic and Transparent when it
 * adds the layer to the map.
 */
package garrerix.nbtc.BRDC;

import java.util.HashMap;

public class MapLayer {
	public String name;
	public String url;
	public int order;
	public double opacity;
	public boolean isDefault=false;
	public boolean isVisible=true;
	public boolean isDynamic=true;
	public float Transparent=1F;
	
	public HashMap<String,Boolean> subLayerVisible=new HashMap<String,Boolean>();
}
