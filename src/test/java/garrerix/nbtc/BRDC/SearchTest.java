/*
 * Exercises the search panel: typed coordinates give a go-to row, and place names are looked up as
 * suggestions, each ending on the station card with a pin on the map. pin() is the common end
 * point and reads the first point graphic from the graphics layer. assertGoTo converts that pin
 * back to latitude and longitude so coordinate formats can be checked, while assertPin compares
 * Web Mercator metres directly.
 */
package garrerix.nbtc.BRDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Gissoft.UnitAdapter.GCS;
import Gissoft.UnitConverter.CoordinateConverter;

import android.database.DataSetObserver;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Point;

import garrerix.nbtc.BRDC.CustomDialog.DialogHelp;
import garrerix.nbtc.BRDC.fragment.BaseFragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Search: coordinates and place names. */
public class SearchTest extends AppTestBase {

	@Test
	public void coordinatesInEachFormatGoToTheAntennaNearThem() {
		launch();
		EditText edt = search();
		// Trailing text, whole seconds without decimals, and a single value are each expected to
		// give no go-to row.
		for (String text : new String[] { "13.75, 100.53 x", "13°45'30\"N 100°31'48\"E", "13 45.5" }) {
			edt.setText(text);
			assertEquals(text, View.GONE, map.findViewById(R.id.lly_auto_result).getVisibility());
		}
		// 13 + 45/60 + 30.5/3600 = 13.7584722 and 100 + 31/60 + 48/3600 = 100.53.
		assertGoTo("13°45'30.5\"N 100°31'48.0\"E", 13.7584722, 100.53);
		// Degrees with decimal minutes: 13 + 44.5/60 = 13.7416667 and 100 + 33.3/60 = 100.555.
		assertGoTo("13 44.5,100 33.3", 13.7416667, 100.555);
		assertGoTo("13.76 100.55", 13.76, 100.55);
	}

	@Test
	public void placeNamesSuggestAndPickOrEnterFindTheAntenna() {
		launch();
		EditText edt = search();
		edt.setText("zzzz");
		// A name with no match must show the no-result text before the help icon is tried.
		waitFor(() -> map.findViewById(R.id.txv_no_result).getVisibility() == View.VISIBLE);
		map.findViewById(R.id.imv_help).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogHelp);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		edt.setText("Pratunam");
		ListView list = waitFor(() -> {
			ListView l = (ListView) map.findViewById(R.id.liv_auto_complete);
			return l.getCount() > 0 ? l : null;
		});
		assertEquals(1, list.getCount());
		assertEquals("ประตูน้ำ (Pratunam)", list.getItemAtPosition(0).toString());
		shadowOf(list).performItemClick(0);
		// the centre of Pratunam's polygon
		assertPin(11190948.41, 1545779.42);

		edt = search();
		edt.setText("ang");
		waitFor(() -> ((ListView) map.findViewById(R.id.liv_auto_complete)).getCount() == 2);
		// Enter while two suggestions show takes the first one.
		edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// the first suggestion, Sanam Luang: the centre of its polygon
		assertPin(11186718.27, 1546123.23);
	}

	@Test
	public void enterDownAndUpLooksUpOnce() {
		launch();
		EditText edt = search();
		edt.setText("Bang");
		waitFor(() -> ((ListView) map.findViewById(R.id.liv_auto_complete)).getCount() > 0);
		edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Both key down and key up are sent; only one lookup may follow, so only one fragment
		// stays on the stack.
		edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		pin();
		waitFor(() -> MapViewHolder.asynList.isEmpty());
		assertEquals(1, BaseFragmentManager.mFragmentStack.size());
	}

	@Test
	public void emptyAnswerAfterSuggestionsIsToldToTheList() {
		launch();
		EditText edt = search();
		ListAdapter adapter = ((ListView) map.findViewById(R.id.liv_auto_complete)).getAdapter();
		List<Integer> told = new ArrayList<>();
		// Records the item count each time the adapter reports a change.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told.add(adapter.getCount());
			}
		});
		edt.setText("Bang");
		edt.setText("Bangzz");
		waitFor(() -> MapViewHolder.asynList.isEmpty());
		// Expected notices in order: two with no items, one with the single suggestion for Bang,
		// then an empty one after Bangzz that must still be reported.
		assertEquals(Arrays.asList(0, 0, 1, 0), told);
		assertEquals(View.VISIBLE, map.findViewById(R.id.txv_no_result).getVisibility());
	}

	private EditText search() {
		menu(R.id.lly_search);
		return shown(R.id.edt_search);
	}

	/** Types the coordinates, checks the go-to row and taps it: the station card and the pin at the point. */
	private void assertGoTo(String text, double lat, double lon) {
		EditText edt = search();
		edt.setText(text);
		assertEquals(View.VISIBLE, map.findViewById(R.id.lly_auto_result).getVisibility());
		assertEquals(text, ((TextView) map.findViewById(R.id.txv_auto_result)).getText().toString());
		map.findViewById(R.id.lly_auto_result).performClick();
		Point pin = pin();
		// The pin is in Web Mercator, so it is turned back into degrees to compare with the typed
		// text.
		GCS gcs = CoordinateConverter.WebMercator2LL(pin.getX(), pin.getY());
		assertEquals(text, lat, gcs.Latitude, 1e-6);
		assertEquals(text, lon, gcs.Longitude, 1e-6);
	}

	private void assertPin(double x, double y) {
		Point pin = pin();
		assertEquals(x, pin.getX(), 0.01);
		assertEquals(y, pin.getY(), 0.01);
	}

	/** Once the station card shows, the pin the lookup put at its point. */
	private Point pin() {
		TextView name = shown(R.id.txv_stn_name);
		assertEquals("สถานีกรุงเทพมหานคร", name.getText().toString());
		GraphicsLayer layer = MapViewHolder.graphicsLayer;
		// Scans every graphic ID in the layer; the first point geometry is taken as the pin and
		// other graphics are skipped.
		for (int id : layer.getGraphicIDs(0, 0, Integer.MAX_VALUE)) {
			if (layer.getGraphic(id).getGeometry() instanceof Point) {
				return (Point) layer.getGraphic(id).getGeometry();
			}
		}
		throw new AssertionError("no pin");
	}
}
