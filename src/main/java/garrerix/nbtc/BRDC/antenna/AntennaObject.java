/*
 * Holds one station's attributes plus the level, distance and azimuth worked out by the nearby
 * search.
 */
package garrerix.nbtc.BRDC.antenna;

public class AntennaObject{
	public int objectID;
	public String station,name;
	public String mtx_1;
	public String mtx_2;
	public String mtx_3;
	public String mtx_4;
	public String mtx_5;
	public String address;
	public Double lat;
	public Double lon;
	public int level;
	public Double distance;
	public Double azimuth;
	
}
