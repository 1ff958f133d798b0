/*
 * Launches the app through its splash screen and checks the map screen it opens, then checks the
 * splash screen's no-network path on its own. The first test relies on launch() from the shared
 * base to reach the map. The second builds the splash activity itself after removing the active
 * network, so no map screen is made.
 */
package garrerix.nbtc.BRDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.esri.android.map.Layer;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start, from the launcher to the map screen. */
public class LaunchTest extends AppTestBase {

	@Test
	public void splashOpensMapWithLayerList() {
		launch();
		// Only indexes 0 and 1 are checked by type; the contents layer is found by its URL, so
		// this test does not fix its place in the list.
		Layer[] layers = MapViewHolder.mMapView.getLayers();
		// base maps first, then the operational layers, the graphics layer on top
		assertEquals(5, layers.length);
		assertTrue(layers[0] instanceof ArcGISTiledMapServiceLayer);
		assertTrue(layers[1] instanceof ArcGISTiledMapServiceLayer);
		assertTrue(MapViewHolder.mMapView.getLayerByURL(Config.tocLayer) instanceof ArcGISDynamicMapServiceLayer);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void noNetworkShowsCannotConnectAndOkLeaves() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network the splash screen is expected to report no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(splash.getString(R.string.cannot_connect_internet),
				((TextView) dialog.findViewById(R.id.txv_message)).getText().toString());
		// Tapping close on the message must finish the splash screen, which leaves the app.
		dialog.findViewById(R.id.btn_close).performClick();
		assertTrue(splash.isFinishing());
	}
}
