/*
 * Robolectric tests of the reception feedback form, opened from the feedback icon on the card for
 * a GPS fix at the covered point. They check what reaches the stub feature service on a send and
 * the thank-you and back navigation. They also check the error dialog and the unchanged form when
 * that service fails, and the toast with send kept off when the choice lookups fail. The last test
 * covers the rules that enable the send button as the spinners and fields change. openFeedback
 * brings up the form with both spinners filled and send disabled.
 */
package garrerix.nbtc.BRDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import garrerix.nbtc.BRDC.fragment.BaseFragmentManager;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Reception feedback from the card of my location. */
public class FeedbackTest extends AppTestBase {
	/**
	 * Compared by simple class name only.
	 */
	private static final String STATION_CARD = "ShowAntennaTitleAndPointFragment";

	/**
	 * Level 2, type 1 and height 12.5 must arrive as one edit. X_LAT and Y_LONG carry the fix's
	 * latitude and longitude, and DATE_CREATE carries today's date. Closing the thanks dialog pops
	 * the form and leaves only the station card on the stack.
	 */
	@Test
	public void sendStoresTheFeedbackAndThanks() throws Exception {
		openFeedback();
		select(R.id.spn_level, 2);
		select(R.id.spn_type, 1);
		((EditText) map.findViewById(R.id.edt_height)).setText("12.5");
		map.findViewById(R.id.btn_send).performClick();

		Dialog thanks = waitFor(() -> message("ขอบคุณสำหรับข้อเสนอแนะ"));
		List<JSONObject> stored = StubServer.edits("NBTCII/WEB_PEOPLE_EDIT/FeatureServer/0");
		assertEquals(1, stored.size());
		JSONObject attributes = stored.get(0).getJSONObject("attributes");
		assertEquals(2, attributes.getInt("SIGNALSTATE_ID"));
		assertEquals(1, attributes.getInt("ATTENA_TYPE"));
		assertEquals(12.5, attributes.getDouble("HEIGHT"), 1e-9);
		assertEquals(COVERED_LAT, attributes.getDouble("X_LAT"), 1e-6);
		assertEquals(COVERED_LON, attributes.getDouble("Y_LONG"), 1e-6);
		Calendar c = Calendar.getInstance();
		// The day has no padding, the month has two digits and the year is in the Buddhist era:
		// day 7 of month index 0 gives "7/01/" followed by the Gregorian year plus 543.
		assertEquals(String.format("%d/%02d/%d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.YEAR) + 543), attributes.getString("DATE_CREATE"));
		thanks.findViewById(R.id.btn_close).performClick();
		waitFor(() -> map.findViewById(R.id.edt_height) == null);
		assertEquals(STATION_CARD, BaseFragmentManager.mFragmentStack.peek().getClass().getSimpleName());
		assertEquals(1, BaseFragmentManager.mFragmentStack.size());
	}

	/**
	 * When the feature service fails, the error dialog's text ends in a space, the progress bar
	 * ends INVISIBLE rather than GONE, no thanks is shown and send stays enabled.
	 */
	@Test
	public void refusedSendSaysSoAndKeepsTheForm() {
		openFeedback();
		select(R.id.spn_level, 1);
		select(R.id.spn_type, 1);
		((EditText) map.findViewById(R.id.edt_height)).setText("12.5");
		StubServer.failService("NBTCII/WEB_PEOPLE_EDIT/FeatureServer/0");
		map.findViewById(R.id.btn_send).performClick();
		waitFor(() -> message("Error Add Graphic ")).findViewById(R.id.btn_close).performClick();
		assertEquals(View.INVISIBLE, MapViewHolder.progressBar.getVisibility());
		assertNull(message("ขอบคุณสำหรับข้อเสนอแนะ"));
		assertTrue(map.findViewById(R.id.btn_send).isEnabled());
	}

	@Test
	public void failedLookupsSaySoAndLeaveSendOff() {
		launch();
		fix(COVERED_LAT, COVERED_LON);
		View feedback = shown(R.id.imv_feedback);
		// Only the choice lookup fails; the fix and the card are already in place.
		StubServer.failService("lutStable");
		feedback.performClick();
		// Both conditions are needed: the form appears before the failed lookup has hidden the
		// progress bar.
		waitFor(() -> map.findViewById(R.id.edt_height) != null && MapViewHolder.progressBar.getVisibility() == View.GONE);
		assertEquals(map.getString(R.string.cannot_connect_internet), ShadowToast.getTextOfLatestToast());
		((EditText) map.findViewById(R.id.edt_height)).setText("5");
		// Send stays off even with a valid height, since the choices never loaded.
		assertFalse(map.findViewById(R.id.btn_send).isEnabled());
	}

	/**
	 * Level position 2 shows the error row, and type position 2 shows the width row and makes the
	 * distance required. Level position 0 turns send off. Clearing the distance blocks send until
	 * type 1 hides the width row again, and a height of "." is not a number.
	 */
	@Test
	public void sendNeedsBothChoicesTheHeightAndAShownWidth() {
		openFeedback();
		Spinner level = (Spinner) map.findViewById(R.id.spn_level);
		assertEquals(4, level.getCount());
		assertEquals("ภาพค้าง / ภาพแตก", level.getItemAtPosition(2).toString());
		assertEquals(4, ((Spinner) map.findViewById(R.id.spn_type)).getCount());
		View send = map.findViewById(R.id.btn_send);

		select(R.id.spn_level, 2);
		assertEquals(View.VISIBLE, map.findViewById(R.id.lly_error).getVisibility());
		select(R.id.spn_type, 2);
		assertEquals(View.VISIBLE, map.findViewById(R.id.lly_wide).getVisibility());
		((EditText) map.findViewById(R.id.edt_height)).setText("10");
		assertFalse(send.isEnabled());
		((EditText) map.findViewById(R.id.edt_distance)).setText("1.5");
		assertTrue(send.isEnabled());

		select(R.id.spn_level, 0);
		assertFalse(send.isEnabled());
		select(R.id.spn_level, 1);
		assertEquals(View.GONE, map.findViewById(R.id.lly_error).getVisibility());
		((EditText) map.findViewById(R.id.edt_distance)).setText("");
		assertFalse(send.isEnabled());
		select(R.id.spn_type, 1);
		assertEquals(View.GONE, map.findViewById(R.id.lly_wide).getVisibility());
		assertTrue(send.isEnabled());
		((EditText) map.findViewById(R.id.edt_height)).setText(".");
		assertFalse(send.isEnabled());
	}

	private void openFeedback() {
		launch();
		fix(COVERED_LAT, COVERED_LON);
		shown(R.id.imv_feedback).performClick();
		// An adapter on spn_type means the choice lookups have answered.
		waitFor(() -> ((Spinner) shown(R.id.spn_type)).getAdapter() != null);
		assertFalse(map.findViewById(R.id.btn_send).isEnabled());
	}
}
