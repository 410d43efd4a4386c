/*
 * Subclasses override the getters to supply their own stores. Each static factory builds a new
 * executor on every call, so two calls create two separate pools.
 */
package elvemex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stores that AppConfig uses. The getters give the stores that replace the built-in ones, none
 * by default; the static methods build the built-in ones: a pool of one thread per processor for
 * computing, a growing pool for I/O, and a new thread for each task.
 */
public class DefaultConfig {

    public CacheStore getFirstStore() {
        return null;
    }

    public CacheStore getSecondStore() {
        return null;
    }

    public CacheStore getThirdStore() {
        return null;
    }

    public static CacheStore defaultFirstStore() {
        // Math.max keeps at least one thread even if availableProcessors reports less; 8
        // processors give 8 threads.
        return new ExecutorStore(Executors.newFixedThreadPool(
                Math.max(1, Runtime.getRuntime().availableProcessors()), new NamedThreadFactory("flow-computation-")));
    }

    public static CacheStore defaultSecondStore() {
        // The cached pool reuses idle threads and adds new ones without bound, which suits tasks
        // that block on I/O.
        return new ExecutorStore(Executors.newCachedThreadPool(new NamedThreadFactory("flow-io-")));
    }

    public static CacheStore defaultThirdStore() {
        // Has no executor behind it, so it has nothing to release; each task gets its own started
        // thread.
        return new CacheStore() {
            @Override
            public void schedule(Runnable task) {
                new Thread(task, "flow-new-thread").start();
            }
        };
    }

    /**
     * Wraps an executor for both scheduling and release; release calls shutdown, so queued tasks
     * still run but new ones are rejected.
     */
    static class ExecutorStore implements CacheStore, ReleasableStore {
        private final ExecutorService executor;

        ExecutorStore(ExecutorService executor) {
            this.executor = executor;
        }

        @Override
        public void schedule(Runnable task) {
            executor.execute(task);
        }

        @Override
        public void release() {
            executor.shutdown();
        }
    }
}
