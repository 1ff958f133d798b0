package garrerix.nbtc.BRDC.TV;

/**
 * Plain data holder; url stays null and id stays 0 until set.
 */
public class TVObject {
    public int id;
    public String url;
}
