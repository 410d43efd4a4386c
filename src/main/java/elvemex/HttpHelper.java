/*
 * Static aliases onto HttpUtils; every one sends a POST except get.
 */
package elvemex;

import java.util.Map;

/**
 * HttpUtils under the name that some callers use.
 */
public class HttpHelper {

    public static void request(String url, Map<String, String> params, JsonResponseCallback callback) {
        HttpUtils.request(url, params, callback);
    }

    /**
     * This overload is chosen when the callback's static type is ResultCallback; postReport wraps
     * it and skips a null callback.
     */
    public static void request(String url, Map<String, String> params, ResultCallback callback) {
        HttpUtils.postReport(url, params, callback);
    }

    public static void post(String url, Map<String, String> params, JsonResponseCallback callback) {
        HttpUtils.post(url, params, callback);
    }

    public static void get(String url, Map<String, String> params, JsonResponseCallback callback) {
        HttpUtils.get(url, params, callback);
    }
}
