/*
 * Robolectric tests of how the map finds and shows the station serving a place: from a GPS fix, an
 * identify tap, the station query menu, and taps on graphics already drawn. Each test launches the
 * app through AppTestBase against StubServer, runs the main looper, and then checks card texts,
 * the number and kind of graphics, and the location display's AutoPanMode. A lookup counts as
 * finished once MapViewHolder.asynList is empty.
 */
package garrerix.nbtc.BRDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.android.map.LocationDisplayManager;
import com.esri.android.map.LocationDisplayManager.AutoPanMode;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISLayerInfo;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;

import garrerix.nbtc.BRDC.fragment.BaseFragmentManager;

import java.util.Calendar;

import org.junit.Test;

import stubserver.StubServer;

/** Finding the station that serves a place and the cards that show it. */
public class AntennaTest extends AppTestBase {
	/**
	 * Card texts the stub data gives for the COVERED point; several tests expect them.
	 */
	private static final String STATION = "สถานีกรุงเทพมหานคร";
	private static final String DISTANCE = "ระยะห่าง 1.11 กม.";

	/**
	 * A fix in a covered area draws exactly one graphic, a Polyline, switches the display to
	 * COMPASS and offers the feedback icon.
	 */
	@Test
	public void fixInCoveredAreaShowsStationCardWithLine() {
		launch();
		fixNow(COVERED_LAT, COVERED_LON);
		assertEquals(STATION, text(R.id.txv_stn_name));
		assertEquals(DISTANCE, text(R.id.txv_stn_distance));
		assertEquals("มุมเทียบกับทิศเหนือ 90°", text(R.id.txv_azimuth));
		int[] ids = graphics();
		assertEquals(1, ids.length);
		assertTrue(MapViewHolder.graphicsLayer.getGraphic(ids[0]).getGeometry() instanceof Polyline);
		assertEquals(AutoPanMode.COMPASS, display().getAutoPanMode());
		assertEquals(View.VISIBLE, map.findViewById(R.id.imv_feedback).getVisibility());
	}

	/**
	 * An identify tap draws a pin as well as the line, so there are two graphics. It unchecks the
	 * identify box, doesn't start the location display and offers no feedback icon.
	 */
	@Test
	public void identifyTapDrawsPinAndLineAndShowsCard() {
		launch();
		identify(COVERED_LAT, COVERED_LON);
		assertEquals(STATION, text(R.id.txv_stn_name));
		assertEquals(DISTANCE, text(R.id.txv_stn_distance));
		assertEquals(2, graphics().length);
		assertFalse(MapViewHolder.chkIden.isChecked());
		assertFalse(display().isStarted());
		assertEquals(View.GONE, map.findViewById(R.id.imv_feedback).getVisibility());
	}

	/**
	 * Query mode turns itself off after one tap, so the menu row is picked again before the second
	 * tap. The station card from this mode has no distance field, and a point far from any station
	 * gives the not-found title and message.
	 */
	@Test
	public void stationQueryModeShowsNearStationOnceOrNotFound() {
		launch();
		menu(R.id.lly_station_detail);
		tapAt(13.80, 100.54);
		done();
		assertEquals(STATION, text(R.id.txv_stn_name));
		assertNull(map.findViewById(R.id.txv_stn_distance));
		assertFalse(MapViewHolder.queryStationMode);
		menu(R.id.lly_station_detail);
		tapAt(13.55, 100.30);
		done();
		assertEquals(Config.notShowTitleMsg, text(R.id.txv_stn_name));
		assertEquals(Config.notFoundStationMsg, text(R.id.txv_readmore));
	}

	@Test
	public void tapOnDrawnLineReopensItsCard() {
		launch();
		identify(COVERED_LAT, COVERED_LON);
		map.findViewById(R.id.imv_close).performClick();
		// Waits until the card is really gone, so the assertions after the tap can only pass if
		// the tap reopened it.
		waitFor(() -> map.findViewById(R.id.txv_stn_name) == null);
		tapAt(COVERED_LAT, COVERED_LON);
		assertEquals(STATION, text(R.id.txv_stn_name));
		assertEquals(DISTANCE, text(R.id.txv_stn_distance));
	}

	/**
	 * Rows follow the key order, each labelled from Config.attrStation. Values are spot-checked at
	 * rows 0, 2 and 6 against the stub station.
	 */
	@Test
	public void cardTapListsStationDetail() {
		launch();
		fixNow(COVERED_LAT, COVERED_LON);
		shown(R.id.content).performClick();
		ListView list = shown(R.id.liv_detail);
		ListAdapter rows = list.getAdapter();
		String[] keys = { "STATION", "NAME", "LATITUDE", "LONGITUDE", "MTX_1", "MTX_2", "MTX_3", "MTX_4",
				"MTX_5", "ADDRESS" };
		assertEquals(keys.length, rows.getCount());
		for (int i = 0; i < keys.length; i++) {
			assertEquals(Config.attrStation.get(keys[i]), cell(rows.getView(i, null, list), R.id.txv_key));
		}
		assertEquals(STATION, cell(rows.getView(0, null, list), R.id.txv_value));
		assertEquals("13.75", cell(rows.getView(2, null, list), R.id.txv_value));
		assertEquals("11", cell(rows.getView(6, null, list), R.id.txv_value));
	}

	/**
	 * An uncovered point keeps LOCATION mode. A touch-down on the card makes coverage sublayer 1
	 * visible, and closing the card hides it. The second fix lies in an area not yet open, whose
	 * message ends with its Thai month name and Buddhist-era year.
	 */
	@Test
	public void areaNotCoveredOrNotYetOpenShowsNoAntennaCard() {
		launch();
		fixNow(13.55, 100.30);
		assertEquals(Config.notFoundStationMsg, text(R.id.txv_message));
		assertEquals(AutoPanMode.LOCATION, display().getAutoPanMode());
		ArcGISLayerInfo coverage = ((ArcGISDynamicMapServiceLayer) MapViewHolder.mMapView
				.getLayerByURL(Config.tocLayer)).getAllLayers()[1];
		// Only an ACTION_DOWN is sent, which is enough to show the coverage layer.
		map.findViewById(R.id.content).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(coverage.isVisible());
		map.findViewById(R.id.imv_close).performClick();
		assertFalse(coverage.isVisible());

		fixNow(14.03, 100.54);
		map.findViewById(R.id.imv_current_location).performClick();
		done();
		assertEquals(Config.notCoverageStationMsg + "มีนาคม 2590", text(R.id.txv_message));
		assertEquals(AutoPanMode.LOCATION, display().getAutoPanMode());
	}

	/**
	 * A small move from the covered point keeps COMPASS and the single line. A larger one switches
	 * to LOCATION and adds a graphic, the first of which is then a Point.
	 */
	@Test
	public void movingAwayFromShownStationDropsNoRadarPin() {
		launch();
		fixNow(COVERED_LAT, COVERED_LON);
		fixNow(13.7502, 100.5302);
		assertEquals(AutoPanMode.COMPASS, display().getAutoPanMode());
		assertEquals(1, graphics().length);
		fixNow(13.755, 100.53);
		assertEquals(AutoPanMode.LOCATION, display().getAutoPanMode());
		int[] ids = graphics();
		assertEquals(2, ids.length);
		assertTrue(MapViewHolder.graphicsLayer.getGraphic(ids[0]).getGeometry() instanceof Point);
	}

	/**
	 * The tap lands where the first fix was, and the card that opens is the station's, from the
	 * line under the pin.
	 */
	@Test
	public void tapOnNoRadarPinOpensTheCardOfTheLineUnderIt() {
		launch();
		fixNow(13.752, 100.535);
		fixNow(13.752, 100.539);
		map.findViewById(R.id.imv_close).performClick();
		waitFor(() -> map.findViewById(R.id.txv_stn_name) == null);
		tapAt(13.752, 100.535);
		assertEquals(STATION, text(R.id.txv_stn_name));
	}

	/**
	 * Month 0 is the current month and counts as not open, as do future months; only months
	 * already past open the area.
	 */
	@Test
	public void areaOpensOnlyAfterItsMonthAndYear() {
		launch();
		assertFalse(opens(0));
		assertFalse(opens(1));
		assertFalse(opens(11));
		assertTrue(opens(-1));
		assertTrue(opens(-11));
	}

	/**
	 * Both lookups answer off the main thread and post their card to it, so nothing appears until
	 * the main looper runs.
	 */
	@Test
	public void lookupsShowTheirCardsFromTheMainThreadOnly() throws InterruptedException {
		launch();
		MapViewHolder.chkIden.performClick();
		tapAt(COVERED_LAT, COVERED_LON);
		assertNothingShownUntilTheMainLooperRuns();
		assertEquals(STATION, text(R.id.txv_stn_name));
		menu(R.id.lly_station_detail);
		tapAt(13.80, 100.54);
		assertNothingShownUntilTheMainLooperRuns();
		assertEquals(STATION, text(R.id.txv_stn_name));
	}

	/** Waits, without running the main looper, until the lookup has answered: no card is shown meanwhile. */
	private void assertNothingShownUntilTheMainLooperRuns() throws InterruptedException {
		// The loop waits while the main looper stays idle, that is until the lookup posts work,
		// for 10 s at most. The 300 ms sleep lets any further posts arrive before checking that no
		// fragment was shown.
		for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle()
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		Thread.sleep(300);
		assertTrue(BaseFragmentManager.mFragmentStack.isEmpty());
	}

	/** Area 1 set to open this many months from today (Buddhist era); true when a point in it gets its station. */
	private boolean opens(int months) {
		// Calendar.MONTH counts from 0, hence +1, so index 2 is written as "3"; the year is the
		// Gregorian year plus 543.
		Calendar when = Calendar.getInstance();
		when.add(Calendar.MONTH, months);
		StubServer.setAttribute("areas", 1, "MONTH", String.valueOf(when.get(Calendar.MONTH) + 1));
		StubServer.setAttribute("areas", 1, "YEAR", String.valueOf(when.get(Calendar.YEAR) + 543));
		identify(COVERED_LAT, COVERED_LON);
		// A distance field means the station card opened; otherwise the not-covered message is
		// required, so an unrelated failure can't pass as "not open".
		if (map.findViewById(R.id.txv_stn_distance) != null) {
			return true;
		}
		assertTrue(text(R.id.txv_message).startsWith(Config.notCoverageStationMsg));
		return false;
	}

	private void identify(double lat, double lon) {
		MapViewHolder.chkIden.performClick();
		tapAt(lat, lon);
		done();
	}

	/** A fix, then the station search it starts run to its end. */
	private void fixNow(double lat, double lon) {
		// Idling the looper delivers the fix to the location listener, which starts the search
		// that done() then waits out.
		fix(lat, lon);
		shadowOf(Looper.getMainLooper()).idle();
		done();
	}

	private void done() {
		waitFor(() -> MapViewHolder.asynList.isEmpty());
	}

	private LocationDisplayManager display() {
		return MapViewHolder.mMapView.getLocationDisplayManager();
	}

	private int[] graphics() {
		// Screen point (0,0) with a tolerance of Integer.MAX_VALUE returns the ids of every
		// graphic in the layer.
		return MapViewHolder.graphicsLayer.getGraphicIDs(0, 0, Integer.MAX_VALUE);
	}

	private String text(int id) {
		return ((TextView) shown(id)).getText().toString();
	}

	/**
	 * Reads a row the adapter has just built, so unlike text it doesn't wait.
	 */
	private static String cell(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
