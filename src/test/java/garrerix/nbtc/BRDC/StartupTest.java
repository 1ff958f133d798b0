/*
 * Checks how the splash screen starts against the stub server on port 8090. A missing config and a
 * failing layer-list service both end in the cannot-connect dialog, with no next activity started.
 * A newer store version brings up an update dialog whose button opens the store listing. Two
 * direct checks cover haveUpdate and Config.setConfig. Each dialog case builds a fresh activity
 * and polls for the dialog, because the dialog may appear only after setup returns.
 */
package garrerix.nbtc.BRDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import garrerix.nbtc.BRDC.Service.ServiceUrl;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A bad config, the update prompt, and the version and config rules they rest on. */
public class StartupTest extends AppTestBase {

	@Test
	public void noConfigShowsCannotConnectAndOkLeaves() {
		// Starting the server and stopping it at once leaves nothing listening on 8090, so the
		// config fetch fails. The finally block restarts the server so that later tests find it
		// running.
		StubServer.start(8090).stop();
		try {
			Dialog dialog = startAndWaitForDialog(R.string.cannot_connect_internet);
			dialog.findViewById(R.id.btn_close).performClick();
			assertTrue(splash.isFinishing());
			// Pressing OK finishes the splash screen without opening the map screen.
			assertNull(shadowOf(splash).getNextStartedActivity());
		} finally {
			StubServer.start(8090);
		}
	}

	@Test
	public void newerStoreVersionPromptsUpdateAndOkOpensStore() {
		// The stub server reports 9.9.9 as the store version for this test. The prompt expected
		// below shows that the app takes it as newer.
		StubServer.setStoreVersion("9.9.9");
		Dialog dialog = startAndWaitForDialog(R.string.have_new_version);
		assertEquals(splash.getString(R.string.update),
				((TextView) dialog.findViewById(R.id.btn_close)).getText().toString());
		dialog.findViewById(R.id.btn_close).performClick();
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=garrerix.nbtc.BRDC", store.getDataString());
		assertTrue(splash.isFinishing());
		// After the store intent no other activity follows, so the map screen is never reached.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void failedLayerListShowsCannotConnect() {
		// The config still loads. Only the service named queryService answers with a failure, and
		// that alone must end in the cannot-connect dialog.
		StubServer.failService("queryService");
		startAndWaitForDialog(R.string.cannot_connect_internet);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void versionComparison() {
		// The activity is built but not set up, so onCreate does not run and no startup request is
		// made.
		SplashScreenActivity s = Robolectric.buildActivity(SplashScreenActivity.class).get();
		assertTrue(s.haveUpdate("1.0.0", "1.0.1"));
		assertTrue(s.haveUpdate("1.0.9", "1.1.0"));
		assertTrue(s.haveUpdate("1.9.9", "2.0.0"));
		// Version parts compare as numbers, not as text: 10 beats 9 in the third part even though
		// "10" sorts before "9" as a string.
		assertTrue(s.haveUpdate("1.2.9", "1.2.10"));
		assertFalse(s.haveUpdate("1.0.0", "1.0.0"));
		assertFalse(s.haveUpdate("1.2.0", "1.1.9"));
		assertFalse(s.haveUpdate("1.2.10", "1.2.9"));
		// Differing part counts never count as an update in either direction. A non-numeric part
		// or empty strings give false rather than an exception.
		assertFalse(s.haveUpdate("1.2.0", "1.2"));
		assertFalse(s.haveUpdate("1.2", "1.2.0"));
		assertFalse(s.haveUpdate("1.0.0", "1.x.5"));
		assertFalse(s.haveUpdate("", ""));
	}

	@Test
	public void setConfigNeedsEveryKey() throws Exception {
		// The test reads config.json straight from the stub server, so the expected query URL
		// follows whatever the server serves.
		String text = new String(new URL("http://localhost:8090/nbtc/config.json").openStream().readAllBytes(),
				StandardCharsets.UTF_8);
		JSONObject json = new JSONObject(text);
		assertTrue(Config.setConfig(text));
		assertEquals("http://localhost:8090/nbtc/" + json.getJSONObject("dataService").getString("queryService"),
				ServiceUrl.DS_Q_SERVICE);
		// feedbackUrl and import_dataUrl are checked against fixed paths: layers 0 and 1 of one
		// feature service on the stub host.
		assertEquals("http://localhost:8090/arcgis/rest/services/NBTCII/WEB_PEOPLE_EDIT/FeatureServer/0",
				ServiceUrl.feedbackUrl);
		assertEquals("http://localhost:8090/arcgis/rest/services/NBTCII/WEB_PEOPLE_EDIT/FeatureServer/1",
				ServiceUrl.import_dataUrl);
		// Removing one top-level key is enough to make setConfig return false. Text that is not
		// JSON also returns false instead of throwing.
		json.remove("webView");
		assertFalse(Config.setConfig(json.toString()));
		assertFalse(Config.setConfig("<html>not json</html>"));
	}

	/** Starts the splash screen and waits for the dialog with this message. */
	private Dialog startAndWaitForDialog(int message) {
		splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		String text = splash.getString(message);
		return waitFor(() -> {
			// The latest dialog may be an older one, so its message text is compared as well.
			// Returning null means the dialog is not found yet.
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing()
					&& text.equals(((TextView) d.findViewById(R.id.txv_message)).getText().toString()) ? d : null;
		});
	}
}
