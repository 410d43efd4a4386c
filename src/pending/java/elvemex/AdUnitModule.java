/*
 * Ad module bound to one ad unit ID that accepts only load and show actions, with a factory that
 * builds it from JSON.
 */
package elvemex;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUnitModule extends BaseAdModule{



    @Override
    public void onRelease() {

    }
    public AdUnitModule(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public void onModuleMissing() {
        // Reports error code 1008 through the base class when the ad module is missing.
        reportError("没有广告模块", 1008);
    }

    @Override
    public final boolean supportsAction(String action, JSONObject data) {
        switch(action){
            case "load": case "show":
                return true;
            default:
                return false;
        }
    }
    public static class Factory extends ParsedResult.Factory {
        @Override
        public ParsedResult create(JSONObject json) {
            String adUnitId = null;
            try {
                adUnitId = json.getString("adUnitId");
                return new AdUnitModule(adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
