package elvemex;

import org.json.JSONException;
import org.json.JSONObject;

public final class MiniAppAction extends BaseAction {

    @Override
    public final void reset() {
        // throws NullPointerException when no host is set
        host.getClass();
        super.reset();
    }

    // reads the parameters (appId is required) without keeping them
    @Override
    public final void parseParams(JSONObject jsonParams) throws JSONException {
        // getString throws JSONException if appId is missing; the optional fields never throw.
        jsonParams.getString("appId");
        jsonParams.optString("path");
        JSONObject srExtData = jsonParams.optJSONObject("extraData");
        if (srExtData != null) {
            srExtData.toString();
        } else {
            jsonParams.optString("extraData");
        }
        jsonParams.optString("envVersion");
    }
}
