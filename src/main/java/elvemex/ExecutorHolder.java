/*
 * Process-wide holder of three executors, created once when the class loads: a cached pool, a
 * single-thread scheduler and a same-thread executor. The cached pool comes from TaskExecutors on
 * Android and from Executors elsewhere. The same-thread executor runs tasks inline but hands
 * deeply nested ones to the cached pool through getCachedExecutor.
 */
package elvemex;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class ExecutorHolder {
  /**
   * Detects Android by a case-insensitive search for "android" in the java.runtime.name property;
   * a missing property counts as not Android.
   */
  private static boolean isAndroidRuntime() {
    final String javaRuntimeName = System.getProperty("java.runtime.name");
    if (javaRuntimeName == null) {
      return false;
    } else {
      final String runtimeNameLc = javaRuntimeName.toLowerCase(Locale.US);
      return runtimeNameLc.contains("android");
    }
  }
  private static final ExecutorHolder instance = new ExecutorHolder();

  private final ExecutorService cachedExecutor;
  private final ScheduledExecutorService scheduledExecutor;

  private final Executor sameThreadExecutor;

  private ExecutorHolder() {
    cachedExecutor = isAndroidRuntime()
        ? TaskExecutors.newThreadPool()
        : Executors.newCachedThreadPool();
    scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    sameThreadExecutor = new DepthLimitedExecutor();
  }

  public static ExecutorService getCachedExecutor() {
    return instance.cachedExecutor;
  }

  static ScheduledExecutorService getScheduledExecutor() {
    return instance.scheduledExecutor;
  }

  static Executor getSameThreadExecutor() {
    return instance.sameThreadExecutor;
  }

  /**
   * An executor that runs tasks on the calling thread, handing them to the cached executor
   * once nested calls on the same thread get too deep.
   */
  private static class DepthLimitedExecutor implements Executor {
    // Guards against unbounded recursion and stack overflows.
    private static final int MAX_DEPTH = 15;

    /**
     * Per-thread count of execute calls currently on the stack, so nesting on one thread never
     * affects another.
     */
    private ThreadLocal<Integer> depth = new ThreadLocal<>();

    private int incrementDepth() {
      Integer currentDepth = depth.get();
      currentDepth = currentDepth == null ? 0 : currentDepth;
      int newDepth = currentDepth + 1;
      depth.set(newDepth);
      return newDepth;
    }

    private int decrementDepth() {
      Integer currentDepth = depth.get();
      currentDepth = currentDepth == null ? 0 : currentDepth;
      int newDepth = currentDepth - 1;
      // Removing at zero drops the thread's entry instead of keeping a stale zero.
      if (newDepth == 0) {
        depth.remove();
      } else {
        depth.set(newDepth);
      }
      return newDepth;
    }

    @Override
    public void execute(Runnable command) {
      final int depth = incrementDepth();
      try {
        // Depths 1 to 15 run inline; the 16th nested call goes to the cached pool, where its depth
        // is counted from that thread's own value.
        if (depth <= MAX_DEPTH) {
            command.run();
        } else {
          getCachedExecutor().execute(command);
        }
      } finally {
        // Runs in finally so the count stays balanced even when the command throws.
        decrementDepth();
      }
    }
  }
}
