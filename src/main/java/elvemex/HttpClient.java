package elvemex;

import java.util.Map;

/**
 * HttpUtils under the name that some callers use.
 */
public class HttpClient {

    public static void post(String url, Map<String, String> params, JsonResponseCallback callback) {
        HttpUtils.post(url, params, callback);
    }

    public static void send(String url, Map<String, String> params, JsonResponseCallback callback) {
        HttpUtils.post(url, params, callback);
    }

    public static void sendRequest(String url, Map<String, String> params, JsonResponseCallback callback) {
        HttpUtils.post(url, params, callback);
    }

    public static void get(String url, Map<String, String> params, JsonResponseCallback callback) {
        HttpUtils.get(url, params, callback);
    }
}
