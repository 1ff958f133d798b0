package garrerix.nbtc.BRDC.Service;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Makes the HTTP client for CallServiceGet.
 */
public class HttpHelper {

    /**
     * A timeout above 0 caps connecting and reading, each in milliseconds. 0 keeps the defaults.
     */
    public static HttpClient getHttpClient(int timeout) {
        HttpClient httpClient = new DefaultHttpClient();
        if (timeout > 0) {
            HttpParams params = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpConnectionParams.setSoTimeout(params, timeout);
        }
        return httpClient;
    }
}
