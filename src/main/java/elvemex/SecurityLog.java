/*
 * Static helpers that write to Android's Log at error, info or warning level. Each tag is the
 * caller's context string with one fixed prefix added, so entries from these helpers can be
 * filtered by that prefix.
 */
package elvemex;

import android.util.Log;

public class SecurityLog {
    public static void logError(final String context, final String className,
                                final Throwable throwable) {
        Log.e(tagOf(context), className, throwable);
    }

    public static void logError(final String context, final String message) {
        Log.e(tagOf(context), message);
    }

    public static void logInfo(final String context, final String message) {
        Log.i(tagOf(context), message);
    }

    public static void logWarning(final String context, final String message) {
        Log.w(tagOf(context), message);
    }

    private static String tagOf(final String context) {
        return "SecurityComp10200300: " + context;
    }

    /**
     * Takes the same arguments as the other helpers but writes nothing.
     */
    public static void logNoOp(final String context, final String message) {
    }

}
