/*
 * Builds worker thread pools sized from the CPU count and hands out one shared executor that posts
 * work to the Android main thread.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class TaskExecutors {

    private static final TaskExecutors instance = new TaskExecutors();

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * With 4 cores this gives 5 core threads and a maximum of 9.
     */
    static final int corePoolSize = cpuCount + 1;

    static final int maximumPoolSize = cpuCount * 2 + 1;

    private final Executor mainThreadExecutor = new MainThreadExecutor();

    private static class MainThreadExecutor implements Executor {

        MainThreadExecutor() {

        }

        @Override
        public void execute(Runnable runnable) {
            // Each call creates a Handler on the main Looper, so runnables run on the UI thread in
            // the order they were posted.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }

    private TaskExecutors() {

    }

    public static ExecutorService newThreadPool() {
        // The LinkedBlockingQueue is unbounded, so tasks queue instead of starting threads past
        // corePoolSize; with core timeout enabled, every thread exits after 1 second idle.
        ThreadPoolExecutor serialExecutor = new ThreadPoolExecutor(corePoolSize,
                maximumPoolSize,
                1,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        allowCoreTimeout(serialExecutor, true);
        return serialExecutor;
    }

    @SuppressLint("NewApi")
    public static void allowCoreTimeout(ThreadPoolExecutor pool, boolean value) {
        if (Build.VERSION.SDK_INT >= 9) {
            pool.allowCoreThreadTimeOut(value);
        }
    }

    public static Executor getMainThreadExecutor() {
        return instance.mainThreadExecutor;
    }
}
