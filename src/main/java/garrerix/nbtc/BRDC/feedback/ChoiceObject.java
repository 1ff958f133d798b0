/*
 * Pairs a numeric lookup code with its name, and toString returns the name for display.
 */
package garrerix.nbtc.BRDC.feedback;

public class ChoiceObject {
	public int CODE;
	public String NAME ;

	public ChoiceObject(int code, String name) {
		this.NAME = name;
		this.CODE = code;
	}

    public ChoiceObject() {

    }

	@Override
	public String toString() {
		return NAME;
	}
}
