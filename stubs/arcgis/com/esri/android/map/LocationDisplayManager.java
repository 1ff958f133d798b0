// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.android.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.esri.core.symbol.Symbol;

/**
 * Takes fixes from Android's LocationManager (GPS, and network when allowed), keeps the last one,
 * hands each to the listener set by setLocationListener and centres the map on it while the pan
 * mode is LOCATION or COMPASS.
 */
public class LocationDisplayManager {
	public enum AutoPanMode {
		OFF, LOCATION, COMPASS, NAVIGATION
	}

	private final MapView map;
	private AutoPanMode autoPanMode = AutoPanMode.OFF;
	private LocationListener locationListener;
	private boolean allowNetworkLocation;
	private boolean started;
	private Location location;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location fix) {
			LocationListener listener;
			boolean follow;
			synchronized (LocationDisplayManager.this) {
				location = fix;
				listener = locationListener;
				follow = autoPanMode == AutoPanMode.LOCATION || autoPanMode == AutoPanMode.COMPASS;
			}
			if (follow) {
				map.centerAt(fix.getLatitude(), fix.getLongitude(), true);
			}
			if (listener != null) {
				listener.onLocationChanged(fix);
			}
		}
	};

	LocationDisplayManager(MapView map) {
		this.map = map;
	}

	public synchronized AutoPanMode getAutoPanMode() {
		return autoPanMode;
	}

	public synchronized void setAutoPanMode(AutoPanMode mode) {
		autoPanMode = mode;
	}

	public synchronized void setLocationListener(LocationListener listener) {
		locationListener = listener;
	}

	/** The stand-in draws nothing, so the heading symbol, accuracy circle and shown location are not kept. */
	public void setHeadingSymbol(Symbol symbol) {
	}

	public void setAccuracyCircleOn(boolean on) {
	}

	public synchronized void setAllowNetworkLocation(boolean allow) {
		allowNetworkLocation = allow;
	}

	public void setShowLocation(boolean show) {
	}

	public synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		LocationManager lm = (LocationManager) map.getContext().getSystemService(Context.LOCATION_SERVICE);
		try {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, updates, Looper.getMainLooper());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (allowNetworkLocation && lm.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
			try {
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, updates, Looper.getMainLooper());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void stop() {
		if (!started) {
			return;
		}
		started = false;
		LocationManager lm = (LocationManager) map.getContext().getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(updates);
	}

	public synchronized boolean isStarted() {
		return started;
	}

	public synchronized Location getLocation() {
		return location;
	}
}
