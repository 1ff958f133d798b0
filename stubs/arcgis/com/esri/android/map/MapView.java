// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.android.map;

import Gissoft.UnitAdapter.WebMercator;
import Gissoft.UnitConverter.CoordinateConverter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.esri.android.map.event.OnPanListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.util.ArrayList;

/**
 * Keeps the layers in add order and the shown extent in Web Mercator: centre, map units per
 * pixel and rotation. It draws nothing. Its state may be read and changed from any thread.
 */
public class MapView extends View {
	private static final SpatialReference WEB_MERCATOR = SpatialReference.create(102100);

	private final ArrayList<Layer> layers = new ArrayList<Layer>();
	private final LocationDisplayManager locationDisplayManager;
	private double centerX = 0;
	private double centerY = 0;
	private double resolution = 1000;
	/** Degrees, counter-clockwise. */
	private double rotation = 0;
	private OnPanListener panListener;
	private OnStatusChangedListener statusListener;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		locationDisplayManager = new LocationDisplayManager(this);
	}

	public SpatialReference getSpatialReference() {
		return WEB_MERCATOR;
	}

	public LocationDisplayManager getLocationDisplayManager() {
		return locationDisplayManager;
	}

	public synchronized void addLayer(Layer layer) {
		layers.add(layer);
		layer.added(this);
	}

	public synchronized void removeLayer(Layer layer) {
		layers.remove(layer);
	}

	public synchronized Layer[] getLayers() {
		return layers.toArray(new Layer[layers.size()]);
	}

	public synchronized Layer getLayerByURL(String url) {
		for (Layer layer : layers) {
			if (url != null && url.equals(layer.getUrl())) {
				return layer;
			}
		}
		return null;
	}

	/** Screen pixels to a map point through the current centre, resolution and rotation. */
	public synchronized Point toMapPoint(float x, float y) {
		double sx = x - getWidth() / 2.0;
		double sy = getHeight() / 2.0 - y;
		double a = Math.toRadians(rotation);
		return new Point(centerX + resolution * (Math.cos(a) * sx + Math.sin(a) * sy),
				centerY + resolution * (Math.cos(a) * sy - Math.sin(a) * sx));
	}

	/**
	 * Centres on the geometry's envelope and, when the view has a size, fits the envelope inside
	 * it less padding pixels on each side (the whole view when the padding leaves no room).
	 */
	public synchronized void setExtent(Geometry geometry, int padding) {
		Envelope env = new Envelope();
		geometry.queryEnvelope(env);
		if (env.isEmpty()) {
			return;
		}
		centerX = env.getCenterX();
		centerY = env.getCenterY();
		int width = getWidth();
		int height = getHeight();
		if (width > 0 && height > 0 && (env.getWidth() > 0 || env.getHeight() > 0)) {
			int w = width - 2 * padding > 0 ? width - 2 * padding : width;
			int h = height - 2 * padding > 0 ? height - 2 * padding : height;
			resolution = Math.max(env.getWidth() / w, env.getHeight() / h);
		}
	}

	public synchronized void centerAt(double lat, double lon, boolean animated) {
		WebMercator web = CoordinateConverter.LLT2WebMercator(lat, lon);
		centerX = web.X;
		centerY = web.Y;
	}

	public synchronized void zoomin(boolean animated) {
		resolution /= 2;
	}

	public synchronized void zoomout(boolean animated) {
		resolution *= 2;
	}

	public synchronized void setRotationAngle(double degree) {
		rotation = degree;
	}

	public synchronized double getRotationAngle() {
		return rotation;
	}

	public synchronized Point getCenter() {
		return new Point(centerX, centerY);
	}

	public synchronized double getResolution() {
		return resolution;
	}

	public void pause() {
	}

	public void unpause() {
	}

	public synchronized void setOnPanListener(OnPanListener listener) {
		panListener = listener;
	}

	public synchronized void setOnStatusChangedListener(OnStatusChangedListener listener) {
		statusListener = listener;
	}

	synchronized OnStatusChangedListener getStatusListener() {
		return statusListener;
	}

	/** A drag from one screen point to another: the map moves with it. */
	void pan(float fromx, float fromy, float tox, float toy) {
		OnPanListener listener;
		synchronized (this) {
			listener = panListener;
		}
		if (listener != null) {
			listener.prePointerMove(fromx, fromy, tox, toy);
		}
		synchronized (this) {
			Point from = toMapPoint(fromx, fromy);
			Point to = toMapPoint(tox, toy);
			centerX -= to.getX() - from.getX();
			centerY -= to.getY() - from.getY();
		}
		if (listener != null) {
			listener.postPointerMove(fromx, fromy, tox, toy);
		}
	}

	/** The end of a drag. */
	void panEnd(float fromx, float fromy, float tox, float toy) {
		OnPanListener listener;
		synchronized (this) {
			listener = panListener;
		}
		if (listener != null) {
			listener.prePointerUp(fromx, fromy, tox, toy);
			listener.postPointerUp(fromx, fromy, tox, toy);
		}
	}
}
