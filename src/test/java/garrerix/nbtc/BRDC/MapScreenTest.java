/*
 * Checks the map screen's own controls after launch(): the base-map spinner, zoom buttons, the
 * menu, the compass, the location-off prompt, the back key and shake detection. Sensors are added
 * to the shadow SensorManager before launch so the screen can find them, and send() delivers a
 * reading and idles the main looper so the screen's handlers run before the asserts. Many asserts
 * read static fields of MapViewHolder, which holds the map view and widgets the screen sets up.
 */
package garrerix.nbtc.BRDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;

import com.esri.android.map.LocationDisplayManager.AutoPanMode;
import com.esri.android.map.MapView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The map screen's own controls, sensors and back key. */
public class MapScreenTest extends AppTestBase {

	@Test
	public void spinnerShowsOnlyTheChosenBaseMap() {
		launch();
		// Picks index 1 and then 0 again, so switching in both directions is covered.
		for (int chosen : new int[] {1, 0}) {
			MapViewHolder.spnLayer.setSelection(chosen);
			// The spinner reports a selection through a posted callback, so the looper must idle
			// before layer visibility changes.
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < MapViewHolder.baseMap.size(); i++) {
				assertEquals(i == chosen,
						MapViewHolder.mMapView.getLayerByURL(MapViewHolder.baseMap.get(i).url).isVisible());
			}
		}
	}

	@Test
	public void zoomButtonsHalveAndDoubleResolution() {
		launch();
		ViewGroup controls = (ViewGroup) map.findViewById(R.id.map_control);
		double resolution = MapViewHolder.mMapView.getResolution();
		// Child 2 of the control strip zooms in, halving map units per pixel; child 3 zooms back
		// out, so after both the resolution is where it began.
		controls.getChildAt(2).performClick();
		assertEquals(resolution / 2, MapViewHolder.mMapView.getResolution(), 1e-9);
		controls.getChildAt(3).performClick();
		assertEquals(resolution, MapViewHolder.mMapView.getResolution(), 1e-9);
	}

	@Test
	public void menuShowsAndOutsideTapHidesIt() {
		launch();
		((ViewGroup) map.findViewById(R.id.lly_main_menu)).getChildAt(0).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.rel_menu).getVisibility());
		map.findViewById(R.id.menu_outside).performClick();
		assertEquals(View.GONE, map.findViewById(R.id.rel_menu).getVisibility());
	}

	@Test
	public void compassTurnsInCompassModeAndDragReturnsToLocation() {
		Sensor orientation = sensor(Sensor.TYPE_ORIENTATION);
		launch();
		MapView mapView = MapViewHolder.mMapView;
		assertEquals(AutoPanMode.COMPASS, mapView.getLocationDisplayManager().getAutoPanMode());
		// An azimuth of 90 degrees must start a rotation animation on the compass image.
		send(orientation, 1, 90, 0, 0);
		assertTrue(MapViewHolder.imvCompass.getAnimation() instanceof RotateAnimation);
		mapView.setRotationAngle(90); // as the runtime turns the map in COMPASS mode
		long now = SystemClock.uptimeMillis();
		// A drag of 200 pixels downward is a pan, which must switch compass mode to location mode,
		// turn the map back to angle 0 and clear the compass animation.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 300, 0));
		assertEquals(AutoPanMode.LOCATION, mapView.getLocationDisplayManager().getAutoPanMode());
		assertEquals(0, mapView.getRotationAngle(), 0);
		assertNull(MapViewHolder.imvCompass.getAnimation());
	}

	@Test
	public void locationOffOffersLocationSettings() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// With both providers off the screen must offer to open the location settings.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(map.getString(R.string.open_location_settings),
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
	}

	@Test
	public void backCancelsTasksThenPopsCardsThenLeaves() {
		launch();
		// A fix at the covered point brings up the station card; tapping its content opens the
		// detail list, and the TV entry then starts a task.
		fix(COVERED_LAT, COVERED_LON);
		shown(R.id.txv_stn_distance);
		map.findViewById(R.id.content).performClick();
		shown(R.id.liv_detail);
		map.onClickMore(null);
		map.findViewById(R.id.lly_tv).performClick();
		// The newest entry in asynList is the task the TV entry just started.
		AsyncTask<?, ?, ?> task = MapViewHolder.asynList.get(MapViewHolder.asynList.size() - 1);
		// One back press must cancel running tasks, empty the list, hide the progress bar and pop
		// both the pager and the detail list back to the station card.
		map.onBackPressed();
		assertTrue(task.isCancelled());
		assertTrue(MapViewHolder.asynList.isEmpty());
		assertEquals(View.GONE, MapViewHolder.progressBar.getVisibility());
		shown(R.id.txv_stn_distance);
		assertNull(map.findViewById(R.id.liv_detail));
		assertNull(map.findViewById(R.id.view_pager));
		// The second press closes the card without leaving the app; only the third finishes the
		// activity.
		map.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(map.findViewById(R.id.txv_stn_distance));
		assertFalse(map.isFinishing());
		map.onBackPressed();
		assertTrue(map.isFinishing());
	}

	@Test
	public void shakeAboveAboutOnePointFourGShowsToast() {
		Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
		launch();
		// Gravity alone on one axis, about 9.81 m/s², is 1 g and must not count as a shake.
		send(accelerometer, 10_000_000_000L, 0, 0, SensorManager.GRAVITY_EARTH);
		assertNotEquals("Device was shuffed", ShadowToast.getTextOfLatestToast());
		// 15 m/s² is about 1.53 g, above the threshold the test name gives; this reading is
		// stamped 10 seconds of sensor time after the first.
		send(accelerometer, 20_000_000_000L, 0, 0, 15);
		assertEquals("Device was shuffed", ShadowToast.getTextOfLatestToast());
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Gives the phone a sensor of this type (before launch). */
	private static Sensor sensor(int type) {
		// Must be called before launch so the screen finds the sensor when it registers its
		// listener.
		Sensor sensor = ShadowSensor.newInstance(type);
		shadowOf(sensors()).addSensor(sensor);
		return sensor;
	}

	private static void send(Sensor sensor, long timestamp, float... values) {
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(values).setTimestamp(timestamp).build(), sensor);
		// Listeners may post work to the main thread, so it is run before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
