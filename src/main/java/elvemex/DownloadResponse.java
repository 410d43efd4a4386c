/*
 * Holds the status code and a Body bound to the HttpURLConnection; only code in this package can
 * build one.
 */
package elvemex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The answer to a request that HttpExecutor ran: its status, and its body to read as a stream.
 * Reading the body to its end and closing the stream ends the connection.
 */
public class DownloadResponse {

    private final int code;
    private final Body body;

    DownloadResponse(int code, Body body) {
        this.code = code;
        this.body = body;
    }

    /** A 2xx status. */
    public boolean isSuccessful() {
        // A 204 counts as successful; a 304 or a 404 does not.
        return code >= 200 && code < 300;
    }

    public int code() {
        return code;
    }

    public Body body() {
        return body;
    }

    public static class Body {
        private final HttpURLConnection connection;

        Body(HttpURLConnection connection) {
            this.connection = connection;
        }

        public InputStream byteStream() throws IOException {
            // Statuses below 400 read the normal stream and 400 and up read the error stream, so a
            // 404 page body is still readable. getResponseCode may throw IOException.
            return connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        }
    }
}
