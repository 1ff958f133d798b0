// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.android.map;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GraphicsLayer extends Layer {
	private final LinkedHashMap<Integer, Graphic> graphics = new LinkedHashMap<Integer, Graphic>();
	private int nextId = 1;

	public GraphicsLayer() {
		super(null);
	}

	public synchronized int addGraphic(Graphic graphic) {
		int id = nextId++;
		graphics.put(id, graphic);
		return id;
	}

	public synchronized Graphic getGraphic(int id) {
		return graphics.get(id);
	}

	public synchronized void removeAll() {
		graphics.clear();
	}

	/**
	 * Ids of the graphics within tolerance pixels of the screen point (x, y), the last added
	 * first. A polygon counts when the point is inside it.
	 */
	public int[] getGraphicIDs(float x, float y, int tolerance) {
		MapView mapView = map;
		if (mapView == null) {
			return new int[0];
		}
		Point tap = mapView.toMapPoint(x, y);
		double maxDistance = tolerance * mapView.getResolution();
		List<Integer> hits = new ArrayList<Integer>();
		synchronized (this) {
			for (Map.Entry<Integer, Graphic> entry : graphics.entrySet()) {
				if (entry.getValue().getGeometry() != null && GeometryEngine.distance(entry.getValue().getGeometry(),
						tap, mapView.getSpatialReference()) <= maxDistance) {
					hits.add(0, entry.getKey());
				}
			}
		}
		int[] ids = new int[hits.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = hits.get(i);
		}
		return ids;
	}
}
