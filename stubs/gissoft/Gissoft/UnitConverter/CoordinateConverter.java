// Stand-in for the Gissoft library class of this name: only the members this app calls.
package Gissoft.UnitConverter;

import Gissoft.UnitAdapter.GCS;
import Gissoft.UnitAdapter.WebMercator;

/**
 * Latitude/longitude to and from spherical Web Mercator (EPSG:3857, radius 6378137 m).
 */
public class CoordinateConverter {
	static final double RADIUS = 6378137.0;

	public static WebMercator LLT2WebMercator(double lat, double lon) {
		WebMercator web = new WebMercator();
		web.X = RADIUS * Math.toRadians(lon);
		web.Y = RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
		return web;
	}

	public static GCS WebMercator2LL(double x, double y) {
		GCS gcs = new GCS();
		gcs.Longitude = Math.toDegrees(x / RADIUS);
		gcs.Latitude = Math.toDegrees(2 * Math.atan(Math.exp(y / RADIUS)) - Math.PI / 2);
		return gcs;
	}
}
