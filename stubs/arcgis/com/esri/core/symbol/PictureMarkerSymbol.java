// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.core.symbol;

import android.graphics.drawable.Drawable;

public class PictureMarkerSymbol implements Symbol {
	private final Drawable drawable;

	public PictureMarkerSymbol(Drawable drawable) {
		this.drawable = drawable;
	}
}
