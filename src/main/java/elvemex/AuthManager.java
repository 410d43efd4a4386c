/*
 * Lazily created singleton. fetchAuthStatus sends the current accid to the status endpoint and
 * parses the reply. Only a successful answer updates the cached authStatus; the callback is told
 * in either case.
 */
package elvemex;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the server for the account's real-name authentication status and keeps the last answer.
 */
public class AuthManager {
    private static AuthManager instance;
    /**
     * Starts at "0" and changes only when a reply with code "0" arrives.
     */
    private String authStatus = "0";

    public interface AuthCallback {
        void onSuccess(AuthenticationInfo authenticationInfo);

        void onError();
    }

    public static synchronized AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /** The status of the last answer ("0" before any). */
    public String getAuthStatus() {
        return authStatus;
    }

    /** The callback runs on the main thread: onSuccess with the status, or onError without an answer. */
    public void fetchAuthStatus(final AuthCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accid", AppParams.getCurrentAccid());
        HttpUtils.get(ApiUrls.authenticationStatusUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String status = null;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only code "0" counts as an answer. Any other code leaves status null, so
                        // the callback hears onError and the cached status stays as it was.
                        if ("0".equals(json.optString("code"))) {
                            JSONObject data = json.optJSONObject("data");
                            // A missing data object or status field reads as "0". For example,
                            // {"code":"0"} yields status "0" and onSuccess.
                            status = data == null ? "0" : data.optString("status", "0");
                        }
                    } catch (Exception e) {
                        // Malformed JSON is only logged; status stays null, and the check below
                        // reports onError.
                        e.printStackTrace();
                    }
                }
                if (status == null) {
                    if (callback != null) callback.onError();
                    return;
                }
                authStatus = status;
                if (callback != null) callback.onSuccess(new AuthenticationInfo(status));
            }
        });
    }
}
