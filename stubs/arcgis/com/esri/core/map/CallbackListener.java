// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.core.map;

public interface CallbackListener<T> {
	void onCallback(T result);

	void onError(Throwable e);
}
