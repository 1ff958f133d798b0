// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.core.symbol;

public class SimpleLineSymbol implements Symbol {
	private final int color;
	private final float width;

	public SimpleLineSymbol(int color, float width) {
		this.color = color;
		this.width = width;
	}
}
