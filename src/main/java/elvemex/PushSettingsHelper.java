/*
 * A singleton whose refresh gathers four values and posts them as a form to ApiUrls.setAttrUrl.
 * The push ids come from PreferenceStore, and a missing id falls back to "" and a missing token
 * type to "0". The post has no callback, so its result is neither checked nor retried.
 */
package elvemex;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the IM push service (ApiUrls.setAttrUrl) how this device takes pushes: whether the user
 * allows notifications, the push client id and the vendor token with its type. Refreshed once the
 * IM login is done (status 28), when the service can reach the account.
 */
public class PushSettingsHelper {

    private static final PushSettingsHelper INSTANCE = new PushSettingsHelper();

    public static PushSettingsHelper getInstance() {
        return INSTANCE;
    }

    private PushSettingsHelper() {
    }

    public void refresh() {
        // Returns at once when nobody is logged in. Nothing is queued for a later call.
        if (!AppParams.isLoggedIn()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Read at call time, so each refresh reports the current notification permission.
        params.put("notify", NotificationHelper.isNotificationEnabled(AppContext.getContext()) ? "1" : "0");
        params.put("clientId", PreferenceStore.getString("push_cid", ""));
        params.put("token", PreferenceStore.getString("push_thirdTypeToken", ""));
        // Sent as a decimal string. An absent key sends "0".
        params.put("tokenType", String.valueOf(PreferenceStore.getInt("push_thirdTypeTokenType", 0)));
        HttpUtils.post(ApiUrls.setAttrUrl, params, null);
    }
}
