/*
 * Supplies executor factories built on a given ThreadFactory; each createExecutorFactory call
 * returns a new ExecutorTracker using it.
 */
package elvemex;

import java.util.concurrent.ThreadFactory;

public final class DefaultExecutorProvider extends CacheStore {

  private final ThreadFactory threadFactory;

  public DefaultExecutorProvider(final ThreadFactory threadFactory) {
    this.threadFactory = threadFactory;
  }

  @Override
  public ExecutorFactory createExecutorFactory() {
    return new ExecutorTracker(threadFactory);
  }
}
