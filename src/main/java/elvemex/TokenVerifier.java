/*
 * Posts gyuid, token and referral code together with LoginParser's common params to the
 * token-login endpoint. The text reply is sorted into three outcomes: a network error, a login
 * handed to parseAndDispatch, or the server's own error.
 */
package elvemex;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The one-key login's last step: the app's server checks the carrier token (with the SDK's
 * gyuid) and logs the number's account in; the account is then saved like any login.
 */
public class TokenVerifier extends LoginParser {

    public interface VerifyCallback {
        void onSuccess();

        void onFailed(String message, String code);
    }

    public void verify(String gyuid, String token, String refCode, final VerifyCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("gyuid", gyuid);
        params.put("token", token);
        params.put("ref_code", refCode);
        params.putAll(getCommonParams());
        HttpUtils.request(ApiUrls.loginWithTokenUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // An empty body, meaning the request failed, is reported as code "-1".
                if (TextUtils.isEmpty(result)) {
                    callback.onFailed("网络异常", "-1");
                    return;
                }
                LoginResponse response = JsonUtils.fromJson(result, LoginResponse.class);
                if (response == null) {
                    callback.onFailed("网络异常", "-1");
                } else if ("0".equals(response.getCode())) {
                    // Only new_user_status "1" marks a new user. Missing data counts as an
                    // existing user.
                    boolean newUser = response.getData() != null && "1".equals(response.getData().getNew_user_status());
                    // parseAndDispatch runs before onSuccess, so the login is handled before the
                    // caller is told.
                    parseAndDispatch(response, 1, newUser, new LoginOptions.Builder().setAutoLogin(true).build());
                    callback.onSuccess();
                } else {
                    // The server's message and code are passed through unchanged.
                    callback.onFailed(response.getMessage(), response.getCode());
                }
            }
        });
    }
}
