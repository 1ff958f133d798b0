/*
 * Runs a full start of the app through the AppTestBase helpers: it launches, feeds a location fix
 * inside a covered area and waits until the station-distance view is shown. It then prints the
 * map's layers in stack order, the map centre, the auto-pan mode, every dialog still showing and
 * the visible view tree of the map screen. The test makes no assertions of its own.
 */
package garrerix.nbtc.BRDC;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.esri.android.map.Layer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: the app from its launcher on the stand-in phone (Robolectric) and
 * the stand-in server, with a location fix in a covered area. Prints what the map screen shows.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		launch();
		System.out.println("== " + map.getClass().getSimpleName() + " is showing");
		fix(COVERED_LAT, COVERED_LON);
		shown(R.id.txv_stn_distance);
		System.out.println("== layers (bottom to top)");
		for (Layer layer : MapViewHolder.mMapView.getLayers()) {
			System.out.println(layer.getClass().getSimpleName() + " " + layer.getUrl()
					+ (layer.isVisible() ? " visible" : " hidden"));
		}
		System.out.println("== map centre " + MapViewHolder.mMapView.getCenter() + ", pan "
				+ MapViewHolder.mMapView.getLocationDisplayManager().getAutoPanMode());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("== dialog " + dialog.getClass().getSimpleName());
				print(dialog.getWindow().getDecorView(), "");
			}
		}
		System.out.println("== screen");
		print(map.getWindow().getDecorView(), "");
	}

	private void print(View view, String indent) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Ids are looked up by name only when they belong to the app's own package, where the top
		// byte is 0x7f. For example, 0x7f0a0012 >>> 24 gives 0x7f. Framework ids and negative or
		// generated ids print no tag.
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
				? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// A view with neither an id nor text is not printed, but its children still are.
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + id + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Indentation grows only under views that have an id, so unnamed layout wrappers
				// add no depth.
				print(((ViewGroup) view).getChildAt(i), indent + (id.isEmpty() ? "" : "  "));
			}
		}
	}
}
