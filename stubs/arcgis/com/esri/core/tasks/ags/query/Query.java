// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.core.tasks.ags.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.tasks.SpatialRelationship;

public class Query {
	Geometry geometry;
	String[] outFields;
	boolean returnGeometry;
	SpatialRelationship spatialRelationship;
	String where;

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	public void setOutFields(String[] outFields) {
		this.outFields = outFields;
	}

	public void setReturnGeometry(boolean returnGeometry) {
		this.returnGeometry = returnGeometry;
	}

	public void setSpatialRelationship(SpatialRelationship spatialRelationship) {
		this.spatialRelationship = spatialRelationship;
	}

	public void setWhere(String where) {
		this.where = where;
	}
}
