/*
 * Static logger that prefixes every tag with "WeCamera" and sends each message either to an
 * installed LogPrinter or to android.util.Log. When a printer is set, it receives every call and
 * the level threshold is not checked. Without a printer, a message reaches Log only if logLevel is
 * at or below the message's priority. The static initializer raises the threshold above every
 * priority these methods use, so without a printer nothing is written. After a message is written
 * through Log, its Throwable, if any, goes to exceptionHandler.
 */
package elvemex;

import android.util.Log;

public class Logger4 {
    /**
     * The static block overwrites this initial value with the disabled level.
     */
    private static int logLevel = Log.ERROR;
    private static LogPrinter printer;
    /**
     * Prints the stack trace only when handled is false; reportThrowable passes true.
     */
    private static ThrowableHandler exceptionHandler = new ThrowableHandler() {
        @Override
        public void handleThrowable(boolean handled, Throwable ex) {
            if (ex == null) {
                return;
            }
            if (!handled) {
                ex.printStackTrace();
            }

        }
    };
    private static NonInstantiable instance = new NonInstantiable();

    static {
        disableLogging();
    }

    public static void disableLogging() {
        // Log.ERROR is 6, so the threshold becomes 10, above DEBUG (3) through ERROR (6), and
        // every level check below fails.
        logLevel = Log.ERROR + 4;
    }

    /**
     * Passing null returns the logger to the threshold-based Log path.
     */
    public static void setPrinter(LogPrinter userPrinter) {
        printer = userPrinter;
    }

    public static void debug(String tag, String message, Object... args) {
        // These short overloads pass a null Throwable to the full versions.
        debug(tag, null, message, args);
    }

    public static void info(String tag, String message, Object... args) {
        info(tag, null, message, args);
    }

    public static void warn(String tag, String message, Object... args) {
        warn(tag, null, message, args);
    }

    public static void debug(String tag, Throwable e, String message, Object... args) {
        tag = tag(tag);

        // The printer takes precedence, so logLevel has no effect while one is set.
        if (printer != null) {
            printer.log(Log.DEBUG, tag, e, message, args);
        } else {
            if (logLevel <= Log.DEBUG) {
                // String.format runs only when arguments are given, so a message with a literal
                // '%' and no arguments is logged as it is.
                if (args.length > 0) {
                    Log.d(tag, String.format(message, args), e);
                } else {
                    Log.d(tag, message, e);
                }
                // The Throwable goes to the handler only after the message passed the level check
                // and was written.
                reportThrowable(true, e);
            }
        }
    }

    public static void info(String tag, Throwable e, String message, Object... args) {
        tag = tag(tag);
        if (printer != null) {
            printer.log(Log.INFO, tag, e, message, args);
        } else {
            if (logLevel <= Log.INFO) {
                if (args.length > 0) {
                    Log.i(tag, String.format(message, args), e);
                } else {
                    Log.i(tag, message, e);
                }
                reportThrowable(true, e);
            }
        }
    }

    public static void warn(String tag, Throwable e, String message, Object... args) {
        tag = tag(tag);
        if (printer != null) {
            printer.log(Log.WARN, tag, e, message, args);
        } else {
            if (logLevel <= Log.WARN) {
                if (args.length > 0) {
                    Log.w(tag, String.format(message, args), e);
                } else {
                    Log.w(tag, message, e);
                }
                reportThrowable(true, e);
            }
        }
    }

    public static void error(String tag, Throwable e, String message, Object... args) {
        tag = tag(tag);
        if (printer != null) {
            printer.log(Log.ERROR, tag, e, message, args);
        } else {
            if (logLevel <= Log.ERROR) {
                if (args.length > 0) {
                    Log.e(tag, String.format(message, args), e);
                } else {
                    Log.e(tag, message, e);
                }
                reportThrowable(true, e);
            }
        }
    }

    private static void reportThrowable(boolean handled, Throwable e) {
        if (exceptionHandler != null && e != null) {
            exceptionHandler.handleThrowable(handled, e);
        }
    }

    /**
     * For example, null gives "WeCamera" and "Net" gives "WeCamera-Net".
     */
    private static String tag(String tag) {
        if (tag == null) {
            tag = "WeCamera";
        } else {
            tag = "WeCamera-" + tag;
        }
        return tag;
    }

    public interface ThrowableHandler {

        void handleThrowable(boolean handled, Throwable e);

    }

    /**
     * Base class for custom log output: log maps an android.util.Log priority to the matching
     * method. An unknown level matches no case and is dropped.
     */
    public abstract static class LogPrinter {

        public LogPrinter() {

        }

        public void log(int level, String tag, Throwable tr, String message, Object... args) {

            switch (level) {
                case Log.ASSERT: {
                    wtf(tag, tr, message, args);
                    break;
                }
                case Log.ERROR: {
                    error(tag, tr, message, args);
                    break;

                }
                case Log.WARN: {
                    warn(tag, tr, message, args);
                    break;
                }
                case Log.INFO: {
                    info(tag, tr, message, args);
                    break;
                }
                case Log.DEBUG: {
                    debug(tag, tr, message, args);
                    break;
                }
                case Log.VERBOSE: {
                    verbose(tag, tr, message, args);
                    break;
                }
            }
        }

        /**
         * Does nothing by default, so subclasses need not handle ASSERT.
         */
        public void wtf(String tag, Throwable tr, String message, Object... args) {

        }

        abstract public void warn(String tag, Throwable tr, String message, Object... args);

        abstract public void error(String tag, Throwable tr, String message, Object... args);

        abstract public void debug(String tag, Throwable tr, String message, Object... args);

        abstract public void info(String tag, Throwable tr, String message, Object... args);

        abstract public void verbose(String tag, Throwable tr, String message, Object... args);
    }

    public static final class NonInstantiable {
        private NonInstantiable() {
        }
    }
}
