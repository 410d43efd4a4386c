/*
 * Debounces three kinds of input, each with its own class-wide timestamp. Clicks and long presses
 * are accepted at most once per 500 ms, and taps at most once per 3000 ms. The methods are
 * synchronized on the class, so the check and the timestamp update happen together.
 */
package elvemex;

public class ClickGuard
{
    private static long lastClickTime;
    private static long lastLongPressTime;
    private static long lastTapTime;
    
    public static synchronized boolean tryClick() {
        final long now = System.currentTimeMillis();
        // Example: with the last click at 1000 and now at 1400, the gap of 400 is rejected and the
        // timestamp stays 1000. At 1501 the click is accepted and the timestamp becomes 1501. A
        // negative gap (clock moved back) is accepted.
        if (now - ClickGuard.lastClickTime >= 0L && now - ClickGuard.lastClickTime <= 500L) {
            return false;
        }
        ClickGuard.lastClickTime = now;
        return true;
    }
    
    /**
     * Shares the click timestamp with tryClick, so calls to either one block the other within the
     * window.
     */
    public static boolean isAllowed() {
        return tryClick();
    }

    public static synchronized boolean tryLongPress() {
        final long now = System.currentTimeMillis();
        if (now - ClickGuard.lastLongPressTime >= 0L && now - ClickGuard.lastLongPressTime <= 500L) {
            return false;
        }
        ClickGuard.lastLongPressTime = now;
        return true;
    }
    
    public static synchronized boolean tryTap() {
        final long now = System.currentTimeMillis();
        if (now - ClickGuard.lastTapTime >= 0L && now - ClickGuard.lastTapTime <= 3000L) {
            return false;
        }
        ClickGuard.lastTapTime = now;
        return true;
    }
}
