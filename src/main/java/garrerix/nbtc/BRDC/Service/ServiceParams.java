/*
 * Holds the request parameter keys for user id, name, password, app type and search text as
 * static, non-final strings.
 */
package garrerix.nbtc.BRDC.Service;

public class ServiceParams {
    public static String PI_USER_ID = "PI_USER_ID";
    public static String PI_USER_NAME = "PI_USER_NAME";
    public static String PI_PASSWORD = "PI_PASSWORD";
    public static String PI_APP_TYPE = "PI_APP_TYPE";

    //Search
    public static String search_PI_TEXT_SEARCH = "PI_TEXT_SEARCH";

}
