// Stand-in for the Gissoft library class of this name: only the members this app calls.
package Gissoft.UnitAdapter;

/**
 * A Web Mercator point in metres.
 */
public class WebMercator {
	public double X;
	public double Y;
}
