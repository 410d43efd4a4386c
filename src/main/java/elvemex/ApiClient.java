package elvemex;

import java.util.Map;

/**
 * HttpUtils under the name that some callers use, with a text ResultCallback.
 */
public class ApiClient {

    public static void send(String url, Map<String, String> params, final ResultCallback callback) {
        HttpUtils.postReport(url, params, callback);
    }
}
