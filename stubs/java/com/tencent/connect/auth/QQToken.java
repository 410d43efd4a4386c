// Stand-in for the QQ open SDK (com.tencent.connect.auth): the app id, openid and access token of
// a QQ login, with the authorising answer that the QQ app sent back.
package com.tencent.connect.auth;

import org.json.JSONObject;

public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;
    private long expireTimeMs;
    private JSONObject authResponse;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresInSeconds);
        } catch (NumberFormatException ignored) {
        }
        this.expireTimeMs = System.currentTimeMillis() + seconds * 1000;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expireTimeMs;
    }

    public JSONObject getAuthResponse() {
        return authResponse;
    }

    public void setAuthResponse(JSONObject authResponse) {
        this.authResponse = authResponse;
    }
}
