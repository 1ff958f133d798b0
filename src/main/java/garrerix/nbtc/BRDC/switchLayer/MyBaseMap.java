/*
 * Holds one base map entry's settings as public fields, and toString returns only its name.
 */
package garrerix.nbtc.BRDC.switchLayer;

public class MyBaseMap {
    public String type;
    public String name = "";
    public String url;
    public boolean isVisible = true;
    public double opacity ;
    public boolean isDynamic;
    public int order;

    @Override
    public String toString() {
        return name;
    }
}
