/*
 * Holds shared executors whose threads are named and non-daemon: a cached pool reached through
 * execute and getCachedExecutor, and a separate pool for downloads with no core threads, at most
 * five threads, a 60-second idle timeout and an unbounded queue.
 */
package elvemex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {// 统一缓存线程池
    /**
     * Threads are created as needed and reused while idle, so a submitted task starts at once on
     * an idle or new thread.
     */
    private static final ExecutorService cachedExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "woc_thread");
            t.setDaemon(false);
            return t;
        }
    });

    //下载用
    private static final ExecutorService downloadExecutor = new ThreadPoolExecutor(
            0, // 核心线程数
            5, // 最大线程数
            60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "woc_download_thread");
                    t.setDaemon(false);
                    return t;
                }
            }
            );
    /**
     * Hands the task to the cached pool and returns without waiting for it.
     */
    public static void execute(Runnable task) {
        cachedExecutor.execute(task);
    }

    public static ExecutorService getCachedExecutor() {
        return cachedExecutor;
    }
}
