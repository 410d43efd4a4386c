/*
 * Single-method interface; an implementer receives one whole batch as a JSONArray.
 */
package elvemex;

import org.json.JSONArray;

/**
 * Sends one batch of queued events (EventBatcher's flush).
 */
public interface EventSender {
    void send(JSONArray events);
}
