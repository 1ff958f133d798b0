// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.android.map.ags;

import com.esri.android.map.Layer;

/** Keeps its URL, visibility and opacity; draws no tiles. */
public class ArcGISTiledMapServiceLayer extends Layer {
	public ArcGISTiledMapServiceLayer(String url) {
		super(url);
	}
}
