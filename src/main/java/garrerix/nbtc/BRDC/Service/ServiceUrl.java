/*
 * Holds the host and service endpoint addresses as public static fields that are not final, so
 * other code assigns them at run time before any request uses them.
 */
package garrerix.nbtc.BRDC.Service;

public class ServiceUrl {
    public static String host = "";

    public static String DS_Q_PICTURE = "";
    public static String DS_Q_SEARCH = "";
    /**
     * Has no initializer, so it starts as null.
     */
    public static String DS_U_PASSWORD;
    public static String DS_Q_CHANNEL = "";
    public static String DS_Q_LUT_STABLE = "";
    public static String DS_Q_LUT_ANTENNA="";
    public static String DS_Q_PERMISSION="";
    public static String DS_Q_SERVICE="";
    public static String DS_Q_LOGIN="";
    public static String DS_I_UPLOADFILE="";
    public static String feedbackUrl = "";
    public static String import_dataUrl = "";
}
