/*
 * Holds a mutable latitude and longitude pair as single-precision floats.
 */
package garrerix.nbtc.BRDC;

public class LatLon {
	public float lat;
	public float lon;
}
