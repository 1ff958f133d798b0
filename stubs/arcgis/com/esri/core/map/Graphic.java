// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.Symbol;

import java.util.HashMap;
import java.util.Map;

public class Graphic {
	private final Geometry geometry;
	private final Symbol symbol;
	private final Map<String, Object> attributes;

	public Graphic(Geometry geometry, Symbol symbol) {
		this(geometry, symbol, null);
	}

	/**
	 * The given map is kept as it is, not copied.
	 */
	public Graphic(Geometry geometry, Symbol symbol, Map<String, Object> attributes) {
		this.geometry = geometry;
		this.symbol = symbol;
		this.attributes = attributes != null ? attributes : new HashMap<String, Object>();
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public Symbol getSymbol() {
		return symbol;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public Object getAttributeValue(String name) {
		return attributes.get(name);
	}
}
