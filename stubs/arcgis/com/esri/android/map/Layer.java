// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.android.map;

import android.os.Handler;
import android.os.Looper;

import com.esri.android.map.event.OnStatusChangedListener;

public abstract class Layer {
	private final String url;
	private volatile boolean visible = true;
	private volatile float opacity = 1f;
	/** The map this layer was added to, or null. */
	protected volatile MapView map;

	protected Layer(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public float getOpacity() {
		return opacity;
	}

	/** Called by MapView.addLayer. */
	protected void added(MapView map) {
		this.map = map;
	}

	/** Tells the map's status listener, on the main thread, about this layer. */
	protected void statusChanged(final OnStatusChangedListener.STATUS status) {
		final MapView mapView = map;
		if (mapView == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				OnStatusChangedListener listener = mapView.getStatusListener();
				if (listener != null) {
					listener.onStatusChanged(Layer.this, status);
				}
			}
		});
	}
}
