/*
 * Both public methods post the password as the "password" parameter through send, which parses the
 * answer and routes it to one listener method by the settingPassword flag.
 */
package elvemex;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the guardian password of youngster mode: setting it turns the mode on
 * (onItemSelected), verifying it turns the mode off (onItemChanged). Each reports the server's
 * code (0 is success, -1 no answer) and message.
 */
public class YoungsterPresenter {
    private final Callbacks.ItemListener listener;

    public YoungsterPresenter(Callbacks.ItemListener listener) {
        this.listener = listener;
    }

    public void setPassword(String password) {
        send(ApiUrls.setJuvenileUrl, password, true);
    }

    public void verifyPassword(String password) {
        send(ApiUrls.verifyJuvenileUrl, password, false);
    }

    /**
     * settingPassword is final so the anonymous callback can read it.
     */
    private void send(String url, String password, final boolean settingPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        HttpUtils.request(url, params, new StringCallback() {
            @Override
            public void onResult(String backJson) {
                // These defaults stay when the body is empty or is not JSON: code -1 with the
                // network-error text.
                int code = -1;
                String message = "网络异常";
                if (!TextUtils.isEmpty(backJson)) {
                    try {
                        JSONObject json = new JSONObject(backJson);
                        // A missing code also gives -1; a parsed body always replaces message, so
                        // {"code":0} reports 0 with an empty message.
                        code = json.optInt("code", -1);
                        message = json.optString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // true came from setPassword, false from verifyPassword.
                if (settingPassword) {
                    listener.onItemSelected(code, message);
                } else {
                    listener.onItemChanged(code, message);
                }
            }
        });
    }
}
