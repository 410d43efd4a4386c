/*
 * Holds one shared instance that records the last foreground time and counts foreground returns.
 */
package elvemex;

import android.os.SystemClock;

/**
 * Keeps when the app last came to the foreground and how often it has, for the work that runs on
 * each return to the foreground.
 */
public class ForegroundTaskManager {

    private static final ForegroundTaskManager INSTANCE = new ForegroundTaskManager();

    private long lastForegroundTime;
    private int foregroundCount;

    public static ForegroundTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that calls from different threads do not lose a count.
     * SystemClock.elapsedRealtime counts from boot, sleep included, so the time is not affected by
     * changes to the wall clock.
     */
    public synchronized void onAppForeground() {
        lastForegroundTime = SystemClock.elapsedRealtime();
        foregroundCount++;
    }
}
