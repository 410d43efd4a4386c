/*
 * Eagerly builds one shared set of executors when the class loads: a main-thread executor and a
 * background ExecutorService, both from AsyncExecutors, plus a synchronous executor.
 */
package elvemex;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class AppExecutors {
  /**
   * Created during class initialization, so the executors already exist before any getter first
   * returns.
   */
  private static final AppExecutors instance = new AppExecutors();
  private final Executor mainExecutor;
  private final ExecutorService backgroundExecutor;
  private final Executor immediateExecutor;

  private AppExecutors() {
    backgroundExecutor = AsyncExecutors.newBackgroundExecutor();
    immediateExecutor = new ImmediateExecutor();
    mainExecutor = AsyncExecutors.getMainThreadExecutor();
  }

  public static Executor getMainExecutor() {
    return instance.mainExecutor;
  }

  static ExecutorService getBackgroundExecutor() {
    return instance.backgroundExecutor;
  }

  /**
   * Runs each task directly on the calling thread, and the task has finished before execute
   * returns.
   */
  static final class ImmediateExecutor implements Executor {
    @Override
    public final void execute(Runnable runnable) {
      runnable.run();
    }
  }
}
