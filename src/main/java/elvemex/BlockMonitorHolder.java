/*
 * Builds, once per process, the parts that watch the main thread for long messages: a
 * StackTraceRecorder sampling the main looper's thread, a LoopListener that starts and stops it,
 * and a LooperBlockMonitor whose block report collects the stacks taken between the message's
 * start and end. The configuration given to init must be set before the first getInstance, because
 * the constructor reads it. The callback set later receives each report.
 */
package elvemex;

import android.os.Looper;

import java.util.List;

/**
 * The main-thread block monitor: messageLogging, set as the main looper's printer, times each
 * message; while one runs, the main thread's stack is recorded, and a message that runs past the
 * threshold goes with the stacks of its time to the init callback.
 */
public final class BlockMonitorHolder {

    private static PatchListenerBase config;
    private static BlockMonitorHolder instance;

    public final LooperBlockMonitor messageLogging;
    public final LoopListener listener;

    private final StackTraceRecorder stackRecorder;
    private volatile InitCallback initCallback;

    public interface LoopListener {
        void onLoopStart();

        void onLoopEnd();
    }

    public static void init(PatchListenerBase patchListener) {
        // Stored statically and read by the constructor and by every report, so calling init after
        // getInstance does not change the threshold already passed to the recorder and monitor.
        config = patchListener;
    }

    public static synchronized BlockMonitorHolder getInstance() {
        if (instance == null) {
            instance = new BlockMonitorHolder();
        }
        return instance;
    }

    private BlockMonitorHolder() {
        stackRecorder = new StackTraceRecorder(Looper.getMainLooper().getThread(), config.getPriority());
        listener = new LoopListener() {
            @Override
            public void onLoopStart() {
                stackRecorder.start();
            }

            @Override
            public void onLoopEnd() {
                stackRecorder.stop();
            }
        };
        messageLogging = new LooperBlockMonitor(new LooperBlockMonitor.BlockListener() {
            @Override
            public void onBlock(long startWallTime, long endWallTime, long startCpuTime, long endCpuTime) {
                List<String> traces = stackRecorder.getTracesBetween(startWallTime, endWallTime);
                final Formats info = new Formats(startWallTime, endWallTime, startCpuTime, endCpuTime, traces);
                // Read once into a local so that a concurrent setInitCallback cannot swap or clear
                // it between the null check and the call; with no callback set, the report is
                // dropped.
                final InitCallback callback = initCallback;
                if (callback == null) {
                    return;
                }
                if (config.isSyncReport()) {
                    callback.onPatchApplied(config.getContext(), info);
                } else {
                    // Otherwise the callback runs on the shared pool, so the thread that detected
                    // the block is not held up by the report.
                    ThreadPools.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPatchApplied(config.getContext(), info);
                        }
                    });
                }
            }
        }, config.getPriority(), config.isRestartRequired());
    }

    public void setInitCallback(InitCallback callback) {
        initCallback = callback;
    }

    /** How long a message runs before its stack is first recorded: 0.8 of the threshold. */
    public long getInterval() {
        // For example, a value of 1000 from getPriority gives 800.
        return (long) (config.getPriority() * 0.8f);
    }
}
