/*
 * Runs tick over and over on the LooperThreads loop handler while started. start posts the first
 * tick, and each tick posts itself again intervalMs later until stop clears running and removes
 * the pending post.
 */
package elvemex;

import java.util.concurrent.atomic.AtomicBoolean;

abstract class PeriodicTask {
    protected long intervalMs;
    protected AtomicBoolean running = new AtomicBoolean(false);

    public PeriodicTask(long interval) {
        // An interval of 0 becomes 300 ms.
        this.intervalMs = 0L == interval ? 300L : interval;
    }

    public void start() {
        if (running.get()) {
            return;
        }
        running.set(true);
        LooperThreads.getLoopHandler().removeCallbacks(tickRunnable);
        // The first tick waits BlockMonitorHolder's interval, not intervalMs. Calling
        // removeCallbacks before posting leaves at most one tick pending.
        LooperThreads.getLoopHandler().postDelayed(tickRunnable,
                BlockMonitorHolder.getInstance().getInterval());
    }

    public void stop() {
        if (!running.get()) {
            return;
        }
        running.set(false);
        LooperThreads.getLoopHandler().removeCallbacks(tickRunnable);
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
            if (running.get()) {
                LooperThreads.getLoopHandler().postDelayed(this, intervalMs);
            }
        }
    };

    abstract void tick();
}
