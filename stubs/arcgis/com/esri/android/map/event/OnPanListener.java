// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.android.map.event;

public interface OnPanListener {
	void prePointerMove(float fromx, float fromy, float tox, float toy);

	void postPointerMove(float fromx, float fromy, float tox, float toy);

	void prePointerUp(float fromx, float fromy, float tox, float toy);

	void postPointerUp(float fromx, float fromy, float tox, float toy);
}
