/*
 * Supplies new background thread pools and a shared executor that runs tasks on the Android main
 * thread by posting them to its looper.
 */
package elvemex;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AsyncExecutors {
    private static final AsyncExecutors INSTANCE = new AsyncExecutors();
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * On a 4-core device CORE_POOL_SIZE is 5 and MAXIMUM_POOL_SIZE is 9.
     */
    static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private final Executor mainThreadExecutor = new MainThreadExecutor();

    public static ExecutorService newBackgroundExecutor() {
        ThreadPoolExecutor backgroundExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                1L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Core threads also end after one idle second, so an unused pool holds no threads. Each
        // call returns a new pool, and the caller must shut it down.
        backgroundExecutor.allowCoreThreadTimeOut(true);
        return backgroundExecutor;
    }


    public static Executor getMainThreadExecutor() {
        return INSTANCE.mainThreadExecutor;
    }

    final static class MainThreadExecutor implements Executor {
        private MainThreadExecutor() {
        }

        @Override
        public final void execute(Runnable command) {
            (new Handler(Looper.getMainLooper())).post(command);
        }
    }
}
