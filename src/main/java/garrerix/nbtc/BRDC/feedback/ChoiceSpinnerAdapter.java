/*
 * Spinner adapter over the caller's ChoiceObject list, using the platform's simple layouts for the
 * closed row and for the drop-down.
 */
package garrerix.nbtc.BRDC.feedback;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner of ChoiceObjects, each row showing NAME (ChoiceObject.toString).
 */
public class ChoiceSpinnerAdapter extends ArrayAdapter<ChoiceObject> {

	public ChoiceSpinnerAdapter(Context context, ArrayList<ChoiceObject> choices) {
		super(context, android.R.layout.simple_spinner_item, choices);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
