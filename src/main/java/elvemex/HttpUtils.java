/*
 * Queues each request on a four-thread pool, builds a URL-encoded form from the common parameters
 * overlaid with the caller's, sends it by HttpURLConnection and posts the body text to the main
 * thread. post, request and get all funnel into send; execute instead runs a prebuilt HttpRequest2
 * through HttpExecutor and read. Failures never reach a callback as exceptions, only as an empty
 * string.
 */
package elvemex;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's HTTP requests: the caller's parameters plus the common ones (device and app
 * parameters, the account id and login token) go to the URL as a form, on a background thread;
 * the response body reaches the callback on the main thread ("" when the request failed).
 */
public class HttpUtils {

    /**
     * At most four requests run at once; later ones wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever pool thread finished.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(String url, Map<String, String> params, JsonResponseCallback callback) {
        send("POST", url, params, callback);
    }

    public static void request(String url, Map<String, String> params, JsonResponseCallback callback) {
        send("POST", url, params, callback);
    }

    public static void request(String url, Map<String, String> params, final ResultCallback callback) {
        postReport(url, params, callback);
    }

    public static void get(String url, Map<String, String> params, JsonResponseCallback callback) {
        send("GET", url, params, callback);
    }

    public static void postReport(String url, Map<String, String> params, final ResultCallback callback) {
        // The adapter is never null, so send always posts to the main thread, and the null check
        // on the ResultCallback happens here instead.
        send("POST", url, params, new JsonResponseCallback() {
            @Override
            public void onResult(String result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Sends the request as it is built (its own headers and parameters, no common ones) on a
     * background thread; the body reaches the callback on the main thread ("" when it failed).
     */
    public static void execute(final HttpRequest2 request, final JsonResponseCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // read gives "" for a null or unsuccessful response, so the callback always gets a
                // string.
                final String body = read(HttpExecutor.execute(request));
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(body);
                    }
                });
            }
        });
    }

    static void send(final String method, final String url, Map<String, String> params, final JsonResponseCallback callback) {
        // The form is built on the caller's thread at call time, so it carries the account id and
        // token current at that moment.
        final Map<String, String> form = commonParams();
        if (params != null) {
            // Caller values go in last and replace common ones with the same key, e.g. a caller's
            // "accid" wins over the signed-in one.
            form.putAll(params);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String body = execute(method, url, encode(form));
                // With a null callback the request still runs and its body is dropped.
                if (callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(body);
                        }
                    });
                }
            }
        });
    }

    private static Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        try {
            Map<String, String> common = AppParams.getAppCommonParamMap();
            if (common != null) {
                params.putAll(common);
            }
            // These two go in after the common map, so they replace any entries of the same name
            // in it.
            params.put("accid", AppParams.getAccid());
            params.put("login_token", AppParams.getLoginTokenFromAccount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    private static String execute(String method, String url, String form) {
        HttpURLConnection connection = null;
        try {
            boolean get = "GET".equals(method);
            // For GET a non-empty form becomes the query: "/list?p=1" with form "n=2" gives
            // "/list?p=1&n=2", while "/list" gives "/list?n=2"; POST keeps the URL as is.
            String target = get && !form.isEmpty() ? url + (url.contains("?") ? "&" : "?") + form : url;
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            // Status 400 and up reads the error stream, so a server's error body still reaches the
            // callback as text; a missing stream gives "".
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The whole body is decoded as UTF-8 whatever charset the response declares.
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a malformed URL or a timeout, is printed and turned into "".
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(DownloadResponse response) {
        // isSuccessful decides here; a failed status gives "", unlike the send path, which returns
        // error bodies.
        if (response == null || !response.isSuccessful()) {
            return "";
        }
        try (InputStream in = response.body().byteStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String encode(Map<String, String> form) {
        StringBuilder out = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (out.length() > 0) {
                    out.append('&');
                }
                // Keys and values are URL-encoded as UTF-8, so {"q": "a b&c"} becomes "q=a+b%26c",
                // and a null value becomes "q=".
                out.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out.toString();
    }
}
