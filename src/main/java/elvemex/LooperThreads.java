/*
 * Hands out Handlers for two dedicated background threads and for the main thread.
 */
package elvemex;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

final class LooperThreads {

    /**
     * Both threads start during static initialization on first use of the class and are not quit
     * here, so each getter returns the same handler every time.
     */
    private static ThreadHandler loopHolder = new ThreadHandler("loop");

    private static ThreadHandler writerHolder = new ThreadHandler("writer");

    public static Handler getLoopHandler() {
        return loopHolder.getHandler();
    }

    public static Handler getWriterHandler() {
        return writerHolder.getHandler();
    }

    /**
     * Builds a new Handler on each call, all posting to the main looper.
     */
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    private static class ThreadHandler {

        private Handler handler = null;

        public ThreadHandler(String name) {
            HandlerThread handlerThread = new HandlerThread("BlockCanary-" + name);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        public Handler getHandler() {
            return handler;
        }
    }
}
