/*
 * Template for a polling request: a subclass supplies the request, the handler for the answer and
 * the preference key, and request() reschedules itself through the main-thread handler.
 */
package elvemex;

import android.os.Handler;
import android.os.Looper;

/**
 * A request that repeats: request() sends what buildRequest gives on a worker thread, hands the
 * answer's text ("" when it failed) to applyResponseParam on the main thread, and sends again after
 * the interval. The interval is kept under getIntervalKey, in seconds, 60 until an answer sets one.
 */
public abstract class BaseRequester {

    private static final int DEFAULT_INTERVAL_SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            request();
        }
    };

    protected abstract HttpRequest2 buildRequest();

    protected abstract void applyResponseParam(String response);

    protected abstract String getIntervalKey();

    public void request() {
        // Removes any pending rerun first, so calling request() while a cycle is scheduled does
        // not start a second chain.
        handler.removeCallbacks(next);
        HttpUtils.execute(buildRequest(), new JsonResponseCallback() {
            @Override
            public void onResult(String body) {
                applyResponseParam(body);
                // Read after applyResponseParam, so an interval that call stores through
                // applyInterval already sets the next delay. For example, 30 stored gives a 30000
                // ms wait.
                int seconds = PreferenceStore.getInt(getIntervalKey(), DEFAULT_INTERVAL_SECONDS);
                handler.postDelayed(next, seconds * 1000L);
            }
        });
    }

    /** Stores a positive interval for the next requests; 0 or less keeps the current one. */
    protected void applyInterval(int seconds) {
        if (seconds > 0) {
            PreferenceStore.putInt(getIntervalKey(), seconds);
        }
    }
}
