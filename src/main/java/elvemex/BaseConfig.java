/*
 * Adapts BridgeApi's parseParams and invoke onto parse and show. A subclass overrides parse to
 * read its arguments and show to act, then reports through notifyResult.
 */
package elvemex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JS-API action of the H5 container: a BridgeApi call that reads its parameters in parse, runs in
 * show on the page that holds it (holder.host, the page's StatusOverlay), and answers through
 * notifyResult.
 */
public abstract class BaseConfig extends BridgeApi {

    public static class Holder {
        public Marker3 host;
    }

    /**
     * Final and created with the action, so the holder is never null; its host stays null until it
     * is assigned.
     */
    public final Holder holder = new Holder();

    /**
     * An action without parameters reads none.
     */
    public void parse(JSONObject obj) throws JSONException {
    }

    /**
     * Without a page to show on, the action cannot run, and says so.
     */
    public void show() {
        notifyResult("fail", null);
    }

    public void notifyResult(String status, JSONObject data) {
        sendResult(status, data);
    }

    @Override
    public void parseParams(JSONObject jsonObject) throws JSONException {
        parse(jsonObject);
    }

    @Override
    public void invoke() {
        show();
    }
}
