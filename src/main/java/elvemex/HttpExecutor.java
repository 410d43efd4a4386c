/*
 * Opens an HttpURLConnection for a built request, applies its timeout, method, headers and POST
 * body, and wraps the status code and the connection in a DownloadResponse for the caller to read.
 */
package elvemex;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Runs a request on the calling thread and gives its response, or null when it could not be sent.
 */
public class HttpExecutor {

    public static DownloadResponse execute(HttpRequest2 request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // A timeout of zero or less leaves the connection's own defaults in place.
            if (request.getTimeout() > 0) {
                connection.setConnectTimeout(request.getTimeout());
                connection.setReadTimeout(request.getTimeout());
            }
            connection.setRequestMethod(request.getMethod());
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Only a POST with non-null params writes a body; params is one string, written as
            // UTF-8 bytes.
            if ("POST".equals(request.getMethod()) && request.getParams() != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getParams().getBytes("UTF-8"));
                }
            }
            // The connection is passed to the body rather than disconnected here, since the body
            // is read from it later.
            return new DownloadResponse(connection.getResponseCode(), new DownloadResponse.Body(connection));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from a bad URL to no network, gives null, which HttpUtils.read turns
            // into "".
            return null;
        }
    }
}
