// Stand-in for the QQ open SDK (com.tencent.connect): the union id of a logged-in QQ user, the id
// that stays the same across one developer's apps; here it is derived from the openid.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UnionInfo {
    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(100030, "not logged in", null));
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("client_id", token.getAppId());
            json.put("openid", token.getOpenId());
            // No request goes to QQ's server, which the real SDK asks for the union id. The value
            // here is only the openid with a prefix.
            json.put("unionid", "UID_" + token.getOpenId());
            listener.onComplete(json);
        } catch (Exception e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
    }
}
