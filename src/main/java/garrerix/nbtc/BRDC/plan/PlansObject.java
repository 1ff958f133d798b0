/*
 * One plan picture: its path under the service host and its id.
 */
package garrerix.nbtc.BRDC.plan;

public class PlansObject {
	
	public String url;
	public int id;
	public PlansObject() {
		
	}
}
