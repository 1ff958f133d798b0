package garrerix.nbtc.BRDC;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;

import garrerix.nbtc.BRDC.about.User;
import garrerix.nbtc.BRDC.fragment.BaseFragmentManager;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Starts the app as a user does: SplashScreenActivity against the stand-in server, then the
 * MapActivity it opens, with location fixes given through Robolectric's LocationManager.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** A point in a covered area (LEVEL_ 2) about 1 km from its station. */
	public static final double COVERED_LAT = 13.75, COVERED_LON = 100.53;

	protected SplashScreenActivity splash;
	protected MapActivity map;
	protected ActivityController<MapActivity> mapController;

	@BeforeClass
	public static void startServer() {
		StubServer.start(8090);
	}

	@Before
	public void resetState() {
		StubServer.reset();
		BaseFragmentManager.mFragmentStack.clear();
		MapViewHolder.asynList.clear();
		User.instance = null;
	}

	/** Runs the main looper until the supplier gives a non-null, non-false value (10 s at most). */
	public static <T> T waitFor(Supplier<T> condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Splash screen to map screen; every dynamic layer has loaded its service info. */
	protected MapActivity launch() {
		splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
		mapController = Robolectric.buildActivity(MapActivity.class, next).setup();
		map = mapController.get();
		waitFor(() -> {
			for (Layer layer : MapViewHolder.mMapView.getLayers()) {
				if (layer instanceof ArcGISDynamicMapServiceLayer
						&& ((ArcGISDynamicMapServiceLayer) layer).getAllLayers() == null) {
					return false;
				}
			}
			return true;
		});
		return map;
	}

	/** Gives the phone a GPS fix. */
	protected void fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(location);
	}

	/** Centres the map on the place and taps the map there (after a pause, so as not to make a double tap). */
	protected void tapAt(double lat, double lon) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
		MapView mapView = MapViewHolder.mMapView;
		mapView.centerAt(lat, lon, false);
		float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the side menu and picks the row with this id. */
	protected void menu(int rowId) {
		map.onClickMore(null);
		map.findViewById(rowId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the entry at this position of a spinner on the screen. */
	protected void select(int spinner, int position) {
		((Spinner) map.findViewById(spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The showing dialog with this message, or null. */
	protected static Dialog message(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = (TextView) dialog.findViewById(R.id.txv_message);
			if (dialog.isShowing() && message != null && text.equals(message.getText().toString())) {
				return dialog;
			}
		}
		return null;
	}

	/** The view with this id in the fragment shown over the map, once it is there. */
	@SuppressWarnings("unchecked")
	protected <T extends View> T shown(int id) {
		return (T) waitFor(() -> map.findViewById(id));
	}
}
