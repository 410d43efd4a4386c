/*
 * handleData gets each message already parsed as JSON, while handleSuccess carries no data about
 * which message was answered.
 */
package elvemex;

import org.json.JSONObject;

/**
 * Receives the signal messages of a game's container, and is told when one was answered.
 */
public interface DataHandler {
    void handleData(JSONObject docObj);

    void handleSuccess();
}
