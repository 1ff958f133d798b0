// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.android.runtime;

public class ArcGISRuntime {
	static String clientId;

	public static void setClientId(String id) {
		clientId = id;
	}
}
