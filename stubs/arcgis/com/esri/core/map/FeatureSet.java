// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.core.map;

public class FeatureSet {
	private Graphic[] graphics = new Graphic[0];

	public Graphic[] getGraphics() {
		return graphics;
	}

	public void setGraphics(Graphic[] graphics) {
		this.graphics = graphics;
	}
}
