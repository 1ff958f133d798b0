// Stand-in for the Gissoft library class of this name: only the members this app calls.
package Gissoft.UnitAdapter;

/**
 * A geographic point in degrees.
 */
public class GCS {
	public double Latitude;
	public double Longitude;
}
