/*
 * Provides a header view for a given sort type, which is always null.
 */
package garrerix.nbtc.BRDC;

import android.content.Context;
import android.view.View;

public class CallFunction {

	public static View getHeaderView(Context context, int sortType) {
		return null;
	}
	
}
