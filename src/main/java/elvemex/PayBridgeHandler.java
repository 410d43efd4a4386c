/*
 * Payment bridge call that reads the pay parameters and then always answers "fail" with errCode 1
 * and errMsg "not impl".
 */
package elvemex;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayBridgeHandler extends BridgeApi {

    @Override
    public void parseParams(JSONObject jsonObject) throws JSONException {
        // Only reads the pay parameters; getString throws if a required one is missing
        jsonObject.getString("mode");
        // The optional values fall back to 0 or an empty string when absent, and zoneId to "1".
        // None of the values are kept.
        jsonObject.optInt("env");
        jsonObject.getString("offerId");
        jsonObject.getString("currencyType");
        jsonObject.optString("platform");
        jsonObject.optInt("buyQuantity");
        jsonObject.optString("zoneId", "1");
    }

    @Override
    public void invoke() {
        JSONObject json = new JSONObject();
        // put with these literal keys and values does not throw, so the empty catch is not reached
        // in practice.
        try {
            json.put("errMsg", "not impl");
            json.put("errCode", 1);
        } catch (JSONException e) {
        }
        sendResult("fail", json);
    }
}
