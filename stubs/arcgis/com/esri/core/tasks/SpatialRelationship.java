// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.core.tasks;

public enum SpatialRelationship {
	INTERSECTS("esriSpatialRelIntersects");

	private final String restName;

	SpatialRelationship(String restName) {
		this.restName = restName;
	}

	@Override
	public String toString() {
		return restName;
	}
}
