/*
 * Drives the layer contents panel and the add-layer panel of the map screen against services
 * served by a local stub. Each test opens a panel through menu(), acts on its views, then uses
 * waitFor to poll until layer loading or a dialog has happened, because service info arrives
 * asynchronously. The add() helper is the shared path for adding a layer by URL and returns the
 * list of added layers. tocSubLayers() reads the sub-layers of the contents layer so that rows can
 * be compared against them.
 */
package garrerix.nbtc.BRDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISLayerInfo;

import garrerix.nbtc.BRDC.CustomDialog.CustomDialog;
import garrerix.nbtc.BRDC.addLayer.SubLayerAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Layer contents, adding a layer by URL and its settings. */
public class LayerToolsTest extends AppTestBase {
	/**
	 * The last path segment is the name the added-layer list shows; tests swap it for NOWHERE to
	 * get a service that does not answer.
	 */
	static final String PLACE = "http://localhost:8090/arcgis/rest/services/NBTCII/PLACE/MapServer";

	@Test
	public void tocListsSubLayersAndCheckingShowsOne() {
		launch();
		menu(R.id.lly_detail_setting);
		ListView list = shown(R.id.liv_sublayer);
		ArcGISLayerInfo[] subs = tocSubLayers();
		// Waits until the second row exists before reading any rows.
		waitFor(() -> list.getChildAt(1));
		assertEquals(2, list.getCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(subs[i].getName(), text(list.getChildAt(i), R.id.txv_name));
			// Only the first sub-layer starts checked, so tapping the second row's checkbox must
			// make that sub-layer visible.
			assertEquals(i == 0, ((CheckBox) list.getChildAt(i).findViewById(R.id.chk_visible)).isChecked());
		}
		list.getChildAt(1).findViewById(R.id.chk_visible).performClick();
		assertTrue(subs[1].isVisible());
	}

	@Test
	public void addedLayerIsListedAndDuplicateOrBadUrlRefused() {
		launch();
		menu(R.id.lly_add_layer);
		ListView list = add(PLACE);
		assertEquals("PLACE", text(waitFor(() -> list.getChildAt(0)), R.id.txv_layer));
		assertTrue(MapViewHolder.mMapView.getLayerByURL(PLACE) != null);
		// Adding the same URL again must be refused with a toast, and a service that cannot be
		// reached must give the error dialog; neither adds a row.
		add(PLACE);
		assertEquals("url false", ShadowToast.getTextOfLatestToast());
		add(PLACE.replace("PLACE", "NOWHERE"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomDialog);
		assertEquals("Can not connect with  url.", text(dialog.getWindow().getDecorView(), R.id.txv_message));
		assertEquals(1, list.getCount());
	}

	@Test
	public void layerSettingsSetOpacityAndDeleteRemovesTheLayer() {
		launch();
		menu(R.id.lly_add_layer);
		ListView list = add(PLACE);
		// Tapping the row opens the settings panel for that layer.
		waitFor(() -> list.getChildAt(0)).performClick();
		SeekBar seek = shown(R.id.seek_opacity);
		assertEquals("PLACE", text(map.getWindow().getDecorView(), R.id.txv_layer_name));
		assertEquals(100, seek.getProgress());
		assertEquals("สถานที่", text(waitFor(() -> ((ListView) map.findViewById(R.id.liv_sublayer)).getChildAt(0)), R.id.txv_name));
		// Setting progress alone does not apply it; the opacity is taken when tracking stops, so
		// the listener is called by hand. Progress 40 of 100 gives 0.4.
		seek.setProgress(40);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals(0.4f, MapViewHolder.mMapView.getLayerByURL(PLACE).getOpacity(), 1e-6);

		map.findViewById(R.id.btn_delete).performClick();
		// The lambda yields the layer list only once the settings panel has gone, so the wait ends
		// back on the list after delete.
		ListView after = waitFor(() -> map.findViewById(R.id.seek_opacity) == null ? (ListView) map.findViewById(R.id.liv_layer) : null);
		assertEquals(0, after.getCount());
		assertNull(MapViewHolder.mMapView.getLayerByURL(PLACE));
	}

	@Test
	public void addLayerListOpensAfterTheAppIsOpenedAgain() {
		launch();
		menu(R.id.lly_add_layer);
		add(PLACE);
		// After finishing the map screen and launching again, the added-layer list must start
		// empty.
		map.finish();
		launch();
		menu(R.id.lly_add_layer);
		assertEquals(0, ((ListView) shown(R.id.liv_layer)).getCount());
	}

	@Test
	public void anotherLayersStatusLeavesTheAddedLayerAlone() {
		launch();
		menu(R.id.lly_add_layer);
		add(PLACE);
		int toasts = ShadowToast.shownToastCount();
		// A second layer of the contents service is added directly to the map; its loading must
		// not raise another toast about the added layer.
		ArcGISDynamicMapServiceLayer other = new ArcGISDynamicMapServiceLayer(Config.tocLayer);
		MapViewHolder.mMapView.addLayer(other);
		waitFor(() -> other.getAllLayers() != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void mapScreenMadeAgainWhileALayerPanelShows() {
		launch();
		menu(R.id.lly_add_layer);
		shown(R.id.edt_add_url);
		// Recreating the activity drops the open panel; the menu must still be able to show it
		// again.
		map = mapController.recreate().get();
		assertNull(map.findViewById(R.id.edt_add_url));
		menu(R.id.lly_add_layer);
		shown(R.id.edt_add_url);
	}

	@Test
	public void recycledSubLayerRowLeavesTheOtherSubLayerAlone() {
		launch();
		ArcGISLayerInfo[] subs = tocSubLayers();
		SubLayerAdapter adapter = new SubLayerAdapter(map, subs);
		// Row 0 is reused for position 1, as a ListView recycles rows; its checkbox must now act
		// on sub-layer 1 only and leave sub-layer 0 visible.
		View row = adapter.getView(0, null, null);
		adapter.getView(1, row, null);
		assertTrue(subs[0].isVisible());
		row.findViewById(R.id.chk_visible).performClick();
		assertTrue(subs[1].isVisible());
		assertTrue(subs[0].isVisible());
	}

	private ArcGISLayerInfo[] tocSubLayers() {
		return ((ArcGISDynamicMapServiceLayer) MapViewHolder.mMapView.getLayerByURL(Config.tocLayer)).getAllLayers();
	}

	/** Types the URL, taps the add icon and waits until the layer's service info loads or the error dialog shows. */
	private ListView add(String url) {
		((EditText) shown(R.id.edt_add_url)).setText(url);
		map.findViewById(R.id.imv_add).performClick();
		// Looked up right after the tap; for a duplicate URL this is the layer already on the map,
		// whose info is already loaded.
		ArcGISDynamicMapServiceLayer layer = (ArcGISDynamicMapServiceLayer) MapViewHolder.mMapView.getLayerByURL(url);
		ListView list = (ListView) map.findViewById(R.id.liv_layer);
		// Either outcome ends the wait: loaded service info or the connection error dialog.
		waitFor(() -> layer.getAllLayers() != null || ShadowDialog.getLatestDialog() instanceof CustomDialog);
		return list;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
