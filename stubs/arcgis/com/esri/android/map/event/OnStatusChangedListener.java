// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.android.map.event;

public interface OnStatusChangedListener {
	enum STATUS {
		INITIALIZED, LAYER_LOADED, INITIALIZATION_FAILED, LAYER_LOADING_FAILED
	}

	void onStatusChanged(Object source, STATUS status);
}
