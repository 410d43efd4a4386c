/*
 * Monotonic timing helper: take a start value from now() and later pass it to elapsedSince, which
 * returns milliseconds as a double.
 */
package elvemex;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;

public final class TimeUtils2 {

    // Converts the ticks of now() to milliseconds: nanoseconds on API 17+, milliseconds before.
    private static final double tickScale =
            (Build.VERSION.SDK_INT < 17 ?
                    1.0 : 1.0 / Math.pow(10, 6));

    @TargetApi(17)
    public static long now() {
        if (Build.VERSION.SDK_INT >= 17) {
            return SystemClock.elapsedRealtimeNanos();
        } else {
            return SystemClock.uptimeMillis();
        }
    }

    /**
     * On API 17 and above a difference of 2,500,000 ns gives 2.5 ms.
     */
    public static double elapsedSince(long value) {
        return (now() - value) * tickScale;
    }
}
