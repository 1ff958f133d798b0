package garrerix.nbtc.BRDC.switchLayer;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Base map spinner: one row per MyBaseMap, showing its name (MyBaseMap.toString). Position is the
 * index in the list.
 */
public class LayerSpinnerAdapter extends ArrayAdapter<MyBaseMap> {

    public LayerSpinnerAdapter(Context context, ArrayList<MyBaseMap> baseMaps) {
        super(context, android.R.layout.simple_spinner_item, baseMaps);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
