// Stand-in for the QQ open SDK (com.tencent.connect): the profile of a logged-in QQ user, taken
// from the fields (nickname, gender, figureurl_qq_2) of the QQ app's authorising answer.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(100030, "not logged in", null));
            return;
        }
        // The profile comes from the stored auth answer, not from QQ's server as in the real SDK.
        // Any field missing from that answer comes back as an empty string.
        JSONObject auth = token.getAuthResponse();
        try {
            JSONObject json = new JSONObject();
            json.put("ret", 0);
            json.put("nickname", auth == null ? "" : auth.optString("nickname"));
            json.put("gender", auth == null ? "" : auth.optString("gender"));
            json.put("figureurl_qq_2", auth == null ? "" : auth.optString("figureurl_qq_2"));
            listener.onComplete(json);
        } catch (Exception e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
    }
}
