/*
 * Writes connection steps to the Android log at info level and reported messages at warning level,
 * both under one tag.
 */
package elvemex;

import android.util.Log;

/**
 * Log of the long connection's steps (address fetch, connect, authentication) and of the
 * messages that the server marks for reporting.
 */
public class ConnectionLogger {

    private static final String TAG = "LongConnection";

    public void write(String step) {
        Log.i(TAG, step);
    }

    public void report(String message) {
        Log.w(TAG, "report: " + message);
    }
}
