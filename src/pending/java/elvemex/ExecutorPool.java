/*
 * Keeps a process-wide set of scheduled executors, sized from the processor count, and hands them
 * out in rotation. The array sits in an AtomicReference: initPools installs a new set only while
 * the current one is the empty sentinel, and shutdown swaps back to the sentinel before stopping
 * each executor. While the set is empty, next returns an executor that is already shut down, so
 * tasks handed to it are rejected.
 */
package elvemex;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

public final class ExecutorPool implements Shutdownable {

    private static final ScheduledExecutorService[] EMPTY_POOLS = new ScheduledExecutorService[0];
    private static final ScheduledExecutorService SHUTDOWN_POOL = Executors.newScheduledThreadPool(0);

    public static final ExecutorPool INSTANCE;
    private static int roundRobin = 0;

    static {
        SHUTDOWN_POOL.shutdown();
        INSTANCE = new ExecutorPool();
    }

    private final AtomicReference<ScheduledExecutorService[]> pools = new AtomicReference<ScheduledExecutorService[]>(EMPTY_POOLS);

    private ExecutorPool() {
        initPools();
    }

    public void initPools() {
        int length = Runtime.getRuntime().availableProcessors();
        // Above four processors half are used, capped at eight: 6 gives 3, 16 gives 8, and 20
        // gives 10, then 8.
        if(length > 4) length = length / 2;
        if(length > 8) length = 8;

        ScheduledExecutorService[] newPools = new ScheduledExecutorService[length];
        for(int i = 0; i < length; i++) {
            newPools[i] = ExecutorFactory.create();
        }
        // If pools are already live or another initPools call wins the race, the newly built
        // executors are shut down at once.
        if(pools.compareAndSet(EMPTY_POOLS, newPools)) {
            for(ScheduledExecutorService pool : newPools) {
                if(!ExecutorTracker.isTracked(pool) && (pool instanceof ScheduledThreadPoolExecutor)) {
                    ExecutorTracker.track((ScheduledThreadPoolExecutor)pool);
                }
            }
        } else {
            for(ScheduledExecutorService pool : newPools) {
                pool.shutdownNow();
            }
        }
    }

    @Override
    public void shutdown() {
        // If another thread swaps the array between get and compareAndSet, the loop reads again.
        // Only the winning thread stops the executors.
        while(true) {
            ScheduledExecutorService[] oldPools = pools.get();
            if(oldPools == EMPTY_POOLS) {
                return;
            }
            if(pools.compareAndSet(oldPools, EMPTY_POOLS)) {
                for(ScheduledExecutorService pool : oldPools) {
                    ExecutorTracker.untrack(pool);
                    pool.shutdownNow();
                }
                return;
            }
        }
    }

    public static ScheduledExecutorService next() {
        ScheduledExecutorService[] executorServices = INSTANCE.pools.get();
        if(executorServices == EMPTY_POOLS) {
            return SHUTDOWN_POOL;
        }
        // The index moves up one and wraps to 0, so the first call returns index 1, or 0 when
        // there is one executor.
        int nextIndex = roundRobin + 1;
        if(nextIndex >= executorServices.length) {
            nextIndex = 0;
        }
        roundRobin = nextIndex;
        return executorServices[nextIndex];
    }
}
