package elvemex;

import java.util.Map;

/**
 * HttpUtils under the name that some callers use; a text ResultCallback is taken too.
 */
public class ApiClient {

    public static void send(String url, Map<String, String> params, ResultCallback callback) {
        HttpUtils.postReport(url, params, callback);
    }

    public static void send(String url, Map<String, String> params, JsonResponseCallback callback) {
        HttpUtils.post(url, params, callback);
    }

    public static void request(String url, Map<String, String> params, ResultCallback callback) {
        HttpUtils.postReport(url, params, callback);
    }

    public static void request(String url, Map<String, String> params, JsonResponseCallback callback) {
        HttpUtils.request(url, params, callback);
    }

    public static void post(String url, Map<String, String> params, ResultCallback callback) {
        HttpUtils.postReport(url, params, callback);
    }
}
