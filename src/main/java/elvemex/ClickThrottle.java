/*
 * Static, synchronized gate that returns false at most once per three seconds of elapsed realtime.
 */
package elvemex;

import android.os.SystemClock;

public class ClickThrottle {
    private static final long INTERVAL = 3000l;//3秒钟
    public static long lastCheckTime = -1l;

    public static synchronized boolean isThrottled() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastCheckTime >= INTERVAL) {
            lastCheckTime = now;
            return false;
        } else {
            // A throttled call leaves lastCheckTime unchanged.
            return true;
        }
    }
}
