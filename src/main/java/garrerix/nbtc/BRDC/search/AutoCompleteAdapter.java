package garrerix.nbtc.BRDC.search;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Search suggestions, each row showing DISPLAY_VALUE (AutoCompleteObject.toString). The list is
 * the caller's own, so its changes show after notifyDataSetChanged.
 */
public class AutoCompleteAdapter extends ArrayAdapter<AutoCompleteObject> {

	public AutoCompleteAdapter(Context context, ArrayList<AutoCompleteObject> autos) {
		super(context, android.R.layout.simple_list_item_1, autos);
	}
}
