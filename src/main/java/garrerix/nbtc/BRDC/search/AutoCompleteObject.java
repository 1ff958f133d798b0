/*
 * Holds one search suggestion; toString returns the text to display.
 */
package garrerix.nbtc.BRDC.search;

public class AutoCompleteObject {
	String LAYER_NAME;
	int OBJECTID = -1;
	String DISPLAY_VALUE ="";

	@Override
	public String toString() {
		return DISPLAY_VALUE;
	}
}
