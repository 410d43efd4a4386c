/*
 * Keeps a handler on the main looper and a lazily started background thread, and runs work on the
 * main thread either directly or by posting it.
 */
package elvemex;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadUtils2 {
    private static final HandlerThread backgroundThread = new HandlerThread("app_background_thread");

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Handler backgroundHandler;

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getBackgroundHandler() {
        // The lock ensures the HandlerThread is started only once, since starting an already
        // started thread throws. getLooper blocks until that thread's looper exists.
        if (backgroundHandler == null) {
            synchronized (ThreadUtils2.class) {
                if (backgroundHandler == null) {
                    backgroundThread.start();
                    backgroundHandler = new Handler(backgroundThread.getLooper());
                }
            }
        }
        return backgroundHandler;
    }

    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
