/*
 * Detects slow messages by acting as a Looper's message Printer: calls alternate between a start
 * mark and an end mark, tracked by inProgress. On a start it records wall time and thread CPU time
 * and notifies BlockMonitorHolder's listener. On an end, if more than thresholdMs of wall time has
 * passed, it posts the four timings to blockListener through the main handler, then notifies the
 * holder's listener of the end. With stopIfDebugging set, calls made while a debugger is attached
 * are ignored.
 */
package elvemex;

import android.os.Debug;
import android.os.SystemClock;
import android.util.Printer;

class LooperBlockMonitor implements Printer {

    private long thresholdMs = 3_000L;
    private long startWallTime = 0L;
    private long startCpuTime = 0L;
    /**
     * This is true between a start call and its end call. The text s is never read, so pairing
     * depends only on the order of calls.
     */
    private boolean inProgress = false;

    private BlockListener blockListener = null;
    private final boolean stopIfDebugging;

    public LooperBlockMonitor(BlockListener blockListener, long thresholdMs, boolean stopIfDebugging) {
        if (blockListener == null) {
            throw new IllegalArgumentException("blockListener should not be null.");
        }

        this.blockListener = blockListener;
        this.thresholdMs = thresholdMs;
        this.stopIfDebugging = stopIfDebugging;
    }

    @Override
    public void println(String s) {
        // An ignored call does not toggle inProgress, so neither a start nor an end is recorded
        // for it.
        if (stopIfDebugging && Debug.isDebuggerConnected()) {
            return;
        }

        if (!inProgress) {
            startWallTime = System.currentTimeMillis();
            startCpuTime = SystemClock.currentThreadTimeMillis();
            inProgress = true;
            onLoopStart();
        } else {
            final long wallTime = System.currentTimeMillis();
            inProgress = false;
            if (isBlocked(wallTime)) {
                notifyBlock(wallTime);
            }
            onLoopEnd();
        }
    }

    private boolean isBlocked(long endTime) {
        // The comparison is strict: with thresholdMs 3000, a message taking 3000 ms is not
        // reported, but one taking 3001 ms is.
        return endTime - startWallTime > thresholdMs;
    }

    private void notifyBlock(final long endWallTime) {
        // The fields are copied into locals because the next start call overwrites them before the
        // posted Runnable runs; endCpuTime is read now, on the monitored thread.
        final long startWallTime = this.startWallTime;
        final long startCpuTime = this.startCpuTime;
        final long endCpuTime = SystemClock.currentThreadTimeMillis();
        // The listener runs later on the main handler rather than inside the end call.
        LooperThreads.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                blockListener.onBlock(startWallTime, endWallTime, startCpuTime, endCpuTime);
            }
        });
    }

    private void onLoopStart() {
        //通知BlockMonitorHolder的监听者，Looper开始
        if (BlockMonitorHolder.getInstance().listener != null) {
            BlockMonitorHolder.getInstance().listener.onLoopStart();
        }
    }

    private void onLoopEnd() {
        //通知BlockMonitorHolder的监听者，Looper结束
        if (BlockMonitorHolder.getInstance().listener != null) {
            BlockMonitorHolder.getInstance().listener.onLoopEnd();
        }
    }


    /**
     * 当发生卡顿时的监听。
     */
    public interface BlockListener {

        void onBlock(long startWallTime, long endWallTime, long startCPUTime, long endCPUTime);
    }
}
