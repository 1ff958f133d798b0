// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.core.ags;

public class MapServiceInfo {
	private final String mapName;

	public MapServiceInfo(String mapName) {
		this.mapName = mapName;
	}

	public String getMapName() {
		return mapName;
	}
}
