/*
 * Keeps a fixed pool of ComputationThread executors, one per processor unless a system property
 * caps the count, and hands them out round-robin. The live pool sits in an AtomicReference. start
 * installs a pool only while the reference holds EMPTY_POOL, and shutdown swaps EMPTY_POOL back
 * in, using compare-and-set in both cases. createWorker binds a ComputationWorker to one thread,
 * and scheduleDirect runs an action on the next thread with no worker.
 */
package elvemex;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class ComputationScheduler extends CacheStore implements Schedulable {

    static final int MAX_THREADS;

    static {
        int threads = Runtime.getRuntime().availableProcessors();
        // A property value of zero or less, or above the processor count, falls back to the count;
        // for example, with 8 processors, 4 gives 4 and 16 gives 8.
        int max = Integer.getInteger("rx.scheduler.max-computation-threads", 0);
        if (max <= 0 || max > threads) {
            max = threads;
        }
        MAX_THREADS = max;

        // An executor that is unsubscribed straight away is what next() returns from an empty
        // pool, so work requested after shutdown lands on a disposed executor.
        shutdownPool = new ComputationThread(ThreadPolicy.NONE);
        ComputationScheduler.shutdownPool.unsubscribe();

        // The null factory is never used, because a size of 0 creates no threads.
        EMPTY_POOL = new ComputationPool(null, 0);
    }

    final ThreadFactory threadFactory;
    final AtomicReference<ComputationPool> pool;

    static final ComputationThread shutdownPool;
    static final ComputationPool EMPTY_POOL;

    static final class ComputationPool {
        final ComputationThread[] threads;
        final int size;
        /**
         * Incremented on every next() call; taken modulo size, it cycles through the threads; for
         * example, size 4 gives 0,1,2,3,0,1.
         */
        long roundRobinIndex;

        ComputationPool(ThreadFactory threadFactory, int size) {
            this.size = size;
            threads = new ComputationThread[size];
            for (int i = 0; i < size; i++) {
                threads[i] = new ComputationThread(threadFactory);
            }
        }

        public ComputationThread next() {
            if (size == 0) {
                return shutdownPool;
            }
            return threads[(int) (roundRobinIndex++ % size)];
        }

        public void shutdown() {
            for (ComputationThread t : threads) {
                t.unsubscribe();
            }
        }
    }

    public ComputationScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
        // Starting from EMPTY_POOL lets the compare-and-set in start() install the first real
        // pool.
        pool = new AtomicReference<>(EMPTY_POOL);
        start();
    }

    @Override
    public ExecutorFactory createWorker() {
        return new ComputationWorker(pool.get().next());
    }

    public void start() {
        ComputationPool update = new ComputationPool(threadFactory, MAX_THREADS);
        // If a pool is already installed, the newly built one has its threads shut down, so
        // start() on a running scheduler changes nothing.
        if (!pool.compareAndSet(EMPTY_POOL, update)) {
            update.shutdown();
        }
    }

    @Override
    public void shutdown() {
        // Retries until it sees EMPTY_POOL or wins the swap; only the caller that wins the swap
        // shuts down the old pool's threads.
        for (; ; ) {
            ComputationPool curr = pool.get();
            if (curr == EMPTY_POOL) {
                return;
            }
            if (pool.compareAndSet(curr, EMPTY_POOL)) {
                curr.shutdown();
                return;
            }
        }
    }

    public Subscription scheduleDirect(Action action) {
        // Not tied to any worker, so unsubscribing a worker does not cancel actions scheduled this
        // way.
        return pool.get().next().schedule(action, -1L, TimeUnit.NANOSECONDS);
    }

    static final class ComputationWorker extends CacheStore.ExecutorFactory {

        private final SerialSubscription innerSubscription = new SerialSubscription();
        private final CompositeSubscription subscriptions = new CompositeSubscription();
        /**
         * unsubscribe and isUnsubscribed both go through this one combined subscription.
         */
        private final SerialSubscription compositeSubscription = new SerialSubscription(innerSubscription, subscriptions);
        private final ComputationThread executor;

        ComputationWorker(ComputationThread executor) {
            this.executor = executor;
        }

        @Override
        public void unsubscribe() {
            compositeSubscription.unsubscribe();
        }

        @Override
        public boolean isUnsubscribed() {
            return compositeSubscription.isUnsubscribed();
        }

        @Override
        public Subscription schedule(Action action) {
            // Checked both before queuing and again inside the task, so actions already queued
            // when the worker is unsubscribed are skipped.
            if (isUnsubscribed()) {
                return EmptySubscription.empty();
            }
            return executor.scheduleActual(new Action() {
                @Override
                public void call() {
                    if (isUnsubscribed()) {
                        return;
                    }
                    action.call();
                }
            }, 0, null, innerSubscription);

        }
    }

    static final class ComputationThread extends ExecutorTracker {
        ComputationThread(ThreadFactory threadFactory) {
            super(threadFactory);
        }
    }
}
