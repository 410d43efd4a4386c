/*
 * Fetches a string by request on a schedule and hands non-empty results to a subclass. The
 * interval in seconds is read from PreferenceStore under prefKey when the object is constructed,
 * and setIntervalSeconds writes it back and restarts the Timer. Fetches come from the Timer, from
 * refreshIfDue once the interval has passed since lastSyncTime, from reset, and from a 30-second
 * Handler retry after onData or onDataApplied throws. Each fetch registers a callback, and
 * dispatch delivers a response only while that callback is still listed.
 */
package elvemex;

import android.os.Handler;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class PeriodicFetcher {

    protected long lastSyncTime;
    protected Timer timer;
    protected TimerTask timerTask;

    private CopyOnWriteArrayList<StringCallback> callbacks = new CopyOnWriteArrayList<>();
    protected long lastFetchTime;
    protected long intervalSeconds = 300;
    protected long initialDelay = 0;
    protected int failureCount;
    protected boolean started = false;

    /**
     * new Handler() binds to the Looper of the constructing thread, so the constructor needs a
     * thread that has one.
     */
    protected Handler handler = new Handler();

    protected PeriodicFetcher() {
        lastSyncTime = System.currentTimeMillis();
        loadInterval();
    }

    private void loadInterval() {
        intervalSeconds = PreferenceStore.getLong(prefKey(), intervalSeconds);
        onFetchFailed();
    }

    public synchronized void start() {
        // Repeated calls after the first do nothing; there is only ever one schedule.
        if (started) {
            return;
        }
        started = true;
        scheduleTimer();
    }

    protected abstract void onData(String data);

    public void refreshIfDue() {
        // Seconds are scaled to milliseconds; the default 300 means 300000 ms, which is five
        // minutes.
        if (System.currentTimeMillis() - lastSyncTime >= intervalSeconds * 1000) {
            lastSyncTime = System.currentTimeMillis();
            failureCount = 0;
            fetch();
        }
    }

    public void setIntervalSeconds(long seconds) {
        // Values under 300 and unchanged values are ignored. For example, 120 does nothing, while
        // 600 is stored, persisted, and used as the first delay, so the new task waits a full
        // interval before its first run.
        if (seconds < 300 || seconds == this.intervalSeconds) {
            return;
        }
        this.intervalSeconds = seconds;
        this.initialDelay = seconds;
        PreferenceStore.putLong(prefKey(), seconds);
        reschedule();
    }

    protected abstract String prefKey();

    private void scheduleTimer() {
        if (timer == null) {
            // One Timer is kept across reschedules; cancelTimer cancels only the task.
            timer = new Timer();
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {
                failureCount = 0;
                fetch();
            }
        };
        // The first run happens immediately while initialDelay is 0, and later runs come every
        // intervalSeconds.
        timer.schedule(timerTask, initialDelay * 1000, intervalSeconds * 1000);
    }

    private void cancelTimer() {
        if (timerTask != null) timerTask.cancel();
    }

    private void fetch() {
        lastFetchTime = System.currentTimeMillis();

        final StringCallback callback = new StringCallback() {

            @Override
            public void onResult(final String opt) {
                // Processing runs on ThreadPools, not on the thread that delivered the response.
                ThreadPools.execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // A null or empty result skips onData, but onDataApplied still runs.
                            if (!TextUtils.isEmpty(opt)) {
                                onData(opt);
                                failureCount = 0;
                            }
                            onDataApplied(opt);
                            lastSyncTime = System.currentTimeMillis();
                        } catch (Exception e) {
                            // The count is checked before it is incremented, so failures at counts
                            // 0, 1 and 2 each schedule a retry and the fourth in a row does not.
                            // Retries call fetch directly, which leaves the count as it is.
                            if (failureCount < 3) {
                                scheduleRetry();
                            }
                            failureCount++;
                            // lastSyncTime is updated on failure too, so refreshIfDue waits a full
                            // interval after it.
                            lastSyncTime = System.currentTimeMillis();
                        }
                    }
                });
            }
        };
        dispatch(callback);
    }

    protected void onDataApplied(String opt) {
    }

    protected void onFetchFailed() {
    }

    private void scheduleRetry() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }, 30000);
    }

    private synchronized void reschedule() {
        // The new task is placed on the same Timer that ran the cancelled one.
        cancelTimer();
        scheduleTimer();
    }

    protected void reset() {
        lastSyncTime = System.currentTimeMillis();
        failureCount = 0;
        // Clearing the list makes dispatch ignore any response to a fetch made before this reset.
        callbacks.clear();
        fetch();
    }

    // Delivers the result only while the callback is still pending; reset() drops pending ones
    private void dispatch(final StringCallback callback) {
        callbacks.add(callback);
        final ApiRequest req = createRequest();
        RequestSender.send(req, new StringCallback() {
            @Override
            public void onResult(String result) {
                // Removing the callback before delivery keeps the list from growing with finished
                // fetches.
                if (callbacks.contains(callback)) {
                    callbacks.remove(callback);
                    callback.onResult(result);
                }
            }
        });
    }

    protected abstract ApiRequest createRequest();

}
