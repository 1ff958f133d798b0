/*
 * Lists three antenna fragment layouts, looked up by index 0 to 2.
 */
package garrerix.nbtc.BRDC.antenna;

import garrerix.nbtc.BRDC.R;

public class AntennaFileType {
	public static int [] layoutID = new int[]{
			R.layout.fragment_antenna_l0,
			R.layout.fragment_antenna_l1,
			R.layout.fragment_antenna_l2};	
}
