/*
 * check sends the mobile number, the login type and the stored login ticket in one request and
 * reads the reply on its StringCallback. A reply whose code is "0" and whose data holds a
 * non-empty "lt" goes to onResult with that value. Every other reply, including JSON that cannot
 * be parsed, goes to onFallback, so each reply fires exactly one of the two.
 */
package elvemex;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether a phone login should first be offered binding to the account that last
 * logged in on this device through another platform (bind_check). onResult gets the number to
 * bind to (its login ticket); any other answer, or none, falls back to the plain login.
 */
public class RiskChecker {

    public interface Callback {
        void onResult(String bindPhone);

        void onFallback();
    }

    public void check(int loginType, String mobile, final Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_num", mobile);
        params.put("usertype", String.valueOf(loginType));
        // The last account's ticket: the user is logged out here, so its accid reads empty.
        params.put("lt", AccountManager.getInstance(AppContext.getContext()).getLoginTokenUnchecked());
        HttpUtils.request(ApiUrls.liveBaseUrl, params, new StringCallback() {
            @Override
            public void onResult(String backJson) {
                String bindPhone = null;
                try {
                    JSONObject json = new JSONObject(backJson);
                    // optString turns a numeric 0 into "0", so the code matches whether the server
                    // sends it as a number or as a string.
                    if ("0".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        // With a null fallback a missing "lt" gives null, and the isEmpty check
                        // below also treats "" as no answer.
                        bindPhone = data == null ? null : data.optString("lt", null);
                    }
                } catch (Exception e) {
                    // A parse error leaves bindPhone null, so the user still goes on to the plain
                    // login.
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(bindPhone)) {
                    callback.onFallback();
                } else {
                    callback.onResult(bindPhone);
                }
            }
        });
    }
}
