/*
 * Thin static wrappers that pass the tag and message unchanged to android.util.Log at debug, info
 * and error level.
 */
package elvemex;

import android.util.Log;

/**
 * The messaging code's log.
 */
public class Logger3 {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
