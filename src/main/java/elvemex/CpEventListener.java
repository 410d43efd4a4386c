/*
 * The two connection-state callbacks do nothing by default, so an implementer needs only
 * onMessage.
 */
package elvemex;

import org.json.JSONObject;

/**
 * Listener of the long connection (LongConnectionManager): each pushed message with its
 * imBizType, and the connection's state as a send meets it.
 */
public interface CpEventListener {

    void onMessage(JSONObject data, String imBizType);

    default void onConnecting() {
    }

    default void onNotConnected() {
    }
}
