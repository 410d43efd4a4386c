/*
 * A subclass reads its parameters first and then runs; its answer reaches resultListener only when
 * one is set, and otherwise sendResult drops it without error.
 */
package elvemex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of a game's JS bridge: parseParams reads its parameters, invoke runs it, and it answers
 * through sendResult to the listener that the bridge set.
 */
public abstract class BridgeApi {

    public interface ResultListener {
        void onResult(String status, JSONObject data);
    }

    public ResultListener resultListener;

    public abstract void parseParams(JSONObject jsonObject) throws JSONException;

    public abstract void invoke();

    public void sendResult(String status, JSONObject data) {
        if (resultListener != null) {
            resultListener.onResult(status, data);
        }
    }
}
