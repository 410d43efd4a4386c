/*
 * Collects JSON events and hands them to an EventSender in batches on a background looper. enqueue
 * posts each event onto the same handler that flushes, so adding and draining run in order on one
 * thread. Nothing is sent until scheduleFlush is called once. After that, each flush message
 * reschedules itself, so a batch goes out about every 3 seconds whenever events are waiting.
 */
package elvemex;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventBatcher {

    private final CopyOnWriteArrayList<JSONObject> pendingEvents =
            new CopyOnWriteArrayList<JSONObject>();
    // Sends the queued events as one batch, then schedules the next flush in 3 seconds
    private final Handler flushHandler =
            new Handler(ThreadUtils2.getBackgroundHandler().getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (!pendingEvents.isEmpty()) {
                        JSONArray array = new JSONArray();
                        for(int i = 0; i < pendingEvents.size(); i++) {
                            array.put(pendingEvents.get(i));
                        }
                        // Clearing after copying cannot drop a newly enqueued event, because
                        // enqueue's add also runs on this handler's looper thread.
                        pendingEvents.clear();
                        EventBatcher.this.sender.send(array);
                    }
                    EventBatcher.this.flushHandler.removeMessages(1);
                    EventBatcher.this.flushHandler.sendEmptyMessageDelayed(1, 3000);
                }
            };
    private final EventSender sender;



    public EventBatcher(EventSender sender) {
        this.sender = sender;
    }

    public void scheduleFlush() {
        // Removing any pending message first keeps at most one flush scheduled, so repeated calls
        // restart the 3-second wait instead of stacking flushes.
        flushHandler.removeMessages(1);
        flushHandler.sendEmptyMessageDelayed(1, 3000);
    }

    public void enqueue(final JSONObject event) {
        flushHandler.post(new Runnable() {
            @Override
            public void run() {
                pendingEvents.add(event);
            }
        });
    }
}
