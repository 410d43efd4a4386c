/*
 * Keeps one logger per point id type, for good, in a static map. logShow records a start time,
 * logHide turns it into screen time and queues the entity, and onScrollState sends the queue as
 * one request. Clicks skip the queue.
 */
package elvemex;

import com.sollavo.busniess.screenlog.LogBaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen log of one list (its point id type, such as "main_cp"): a click is sent at once; an item
 * shown and then hidden is kept with the time it stayed on screen, and the kept items are sent
 * together when the list stops scrolling.
 */
public class EventLogger2 {

    private static final Map<String, EventLogger2> LOGGERS = new HashMap<>();

    private final String pointIdType;
    /**
     * Keyed by the entity itself, so its equals and hashCode decide which hide matches which show.
     */
    private final Map<LogBaseEntity, Long> shown = new HashMap<>();
    private final List<LogBaseEntity> pending = new ArrayList<>();

    private EventLogger2(String pointIdType) {
        this.pointIdType = pointIdType;
    }

    public static synchronized EventLogger2 get(String pointIdType) {
        EventLogger2 logger = LOGGERS.get(pointIdType);
        if (logger == null) {
            logger = new EventLogger2(pointIdType);
            LOGGERS.put(pointIdType, logger);
        }
        return logger;
    }

    public void logClick(LogBaseEntity entity) {
        if (entity == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pointIdType", pointIdType);
        params.put("data", JsonUtils.toJson(entity));
        // Sent at once, with no callback passed.
        HttpHelper.post(ApiUrls.lightSweetScreenClickUrl, params, null);
    }

    public synchronized void logShow(LogBaseEntity entity) {
        if (entity != null) {
            // Showing the same entity again restarts its timer.
            shown.put(entity, System.currentTimeMillis());
        }
    }

    /**
     * An item hidden without having been shown is not kept.
     */
    public synchronized void logHide(LogBaseEntity entity) {
        Long since = entity == null ? null : shown.remove(entity);
        if (since == null) {
            return;
        }
        // An entity shown at 1000 ms and hidden at 3500 ms gets a screen time of 2500.
        entity.setScreenTime(System.currentTimeMillis() - since);
        pending.add(entity);
    }

    /**
     * The list came to rest (RecyclerView.SCROLL_STATE_IDLE): the kept items are sent.
     */
    public void onScrollState(int newState) {
        // Only state 0 sends; dragging or settling leaves the queue as it is.
        if (newState != 0) {
            return;
        }
        List<LogBaseEntity> batch;
        synchronized (this) {
            if (pending.isEmpty()) {
                return;
            }
            // Copied and cleared under the lock, then sent outside it, so entities hidden during
            // the request go into the next batch.
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        Map<String, String> params = new HashMap<>();
        params.put("pointIdType", pointIdType);
        params.put("data", JsonUtils.toJson(batch));
        HttpHelper.post(ApiUrls.lightSweetBatchScreenUrl, params, null);
    }
}
