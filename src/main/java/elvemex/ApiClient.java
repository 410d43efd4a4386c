/*
 * Static forwarders to HttpUtils, chosen by callback type. Every ResultCallback overload goes to
 * postReport, while the JsonResponseCallback overloads go to post or request. execute adapts a
 * built request onto HttpUtils.send, passing its method, address and headers map.
 */
package elvemex;

import java.util.Map;

/**
 * HttpUtils under the name that some callers use; a text ResultCallback is taken too.
 */
public class ApiClient {

    /**
     * send, request and post with a ResultCallback all behave the same.
     */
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
        // Unlike send with the same callback type, this goes to HttpUtils.request rather than
        // post.
        HttpUtils.request(url, params, callback);
    }

    public static void post(String url, Map<String, String> params, ResultCallback callback) {
        HttpUtils.postReport(url, params, callback);
    }

    /**
     * Sends a built request: its headers map goes as the form, by its method. The request and
     * answer encryption types it names are not applied; the backend takes and gives plain text.
     */
    public static void execute(HttpRequest2 request, ResultCallback callback) {
        HttpUtils.send(request.getMethod(), request.getUrl(), request.getHeaders(), new JsonResponseCallback() {
            @Override
            public void onResult(String result) {
                // The answer is dropped when no callback is given; otherwise the text is passed on
                // unchanged.
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }
}
