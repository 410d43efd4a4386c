/*
 * Static aliases that pass straight to HttpUtils, so each call gets the common parameters added
 * and its answer on the main thread.
 */
package elvemex;

import java.util.Map;

/**
 * HttpUtils under the name that some callers use.
 */
public class HttpClient {

    public static void post(String url, Map<String, String> params, JsonResponseCallback callback) {
        HttpUtils.post(url, params, callback);
    }

    /**
     * post, send and sendRequest are the same POST call under three names.
     */
    public static void send(String url, Map<String, String> params, JsonResponseCallback callback) {
        HttpUtils.post(url, params, callback);
    }

    public static void sendRequest(String url, Map<String, String> params, JsonResponseCallback callback) {
        HttpUtils.post(url, params, callback);
    }

    public static void get(String url, Map<String, String> params, JsonResponseCallback callback) {
        HttpUtils.get(url, params, callback);
    }

    /** Sends a built request to its URL with its method (GET or POST), without parameters. */
    public static void execute(HttpRequest2 request, JsonResponseCallback callback) {
        // Any method other than exactly "POST" is sent as GET; headers set on the request are
        // dropped too, and the empty map still gets the common parameters inside send.
        if ("POST".equals(request.getMethod())) {
            HttpUtils.post(request.getUrl(), new java.util.HashMap<String, String>(), callback);
        } else {
            HttpUtils.get(request.getUrl(), new java.util.HashMap<String, String>(), callback);
        }
    }
}
