/*
 * Serializable base with a two-way JSON mapping. The JSONObject constructor reads message_type,
 * and toJson builds an object, lets toJSONObject fill it, and returns its text.
 */
package elvemex;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of the customer chat's messages (events, articles, ...), passed whole between screens.
 * Its type travels in the JSON as "message_type"; a subclass adds its own fields in toJson.
 */
public class BaseMessage implements Serializable {
    public int message_type;
    /**
     * Not read or written by the JSON methods here, so it survives only Java serialization.
     */
    public String event_type;

    public BaseMessage() {
    }

    public BaseMessage(JSONObject json) throws JSONException {
        // optInt yields 0 when message_type is absent or not a number.
        message_type = json.optInt("message_type");
    }

    public void toJSONObject(JSONObject json) throws JSONException {
        json.put("message_type", message_type);
    }

    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        toJSONObject(json);
        return json.toString();
    }
}
