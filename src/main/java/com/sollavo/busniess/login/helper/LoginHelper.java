/*
 * Saves a third-party platform's AuthToken in private shared preferences and reads it back. Four
 * keys hold it, each prefixed with the platform number (platform 2 uses "2_uid", "2_token",
 * "2_refresh", "2_expires"). The uid key alone decides whether a saved token exists.
 */
package com.sollavo.busniess.login.helper;

import android.content.Context;
import android.content.SharedPreferences;

import elvemex.AuthToken;

/**
 * Keeps the last authorisation of each third-party platform (2 WeChat, 3 QQ) in the app's
 * preferences, from the platform's answer until the app's login reads it back.
 */
public class LoginHelper {
    private static final String PREFS = "third_party_auth";

    public static void saveToken(Context context, int platform, AuthToken token) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getToken right after this sees the new values. A null field removes its key, so a
        // null uid makes getToken return null.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(platform + "_uid", token.getUid())
                .putString(platform + "_token", token.getToken())
                .putString(platform + "_refresh", token.getRefreshToken())
                .putString(platform + "_expires", token.getExpiresIn())
                .apply();
    }

    /**
     * The saved authorisation of the platform, or null when none was saved.
     */
    public static AuthToken getToken(Context context, int platform) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Only the uid key is checked; the other three may be missing and then come back as null.
        if (!prefs.contains(platform + "_uid")) {
            return null;
        }
        // A new AuthToken is built on each call, so changing it does not change what is stored.
        AuthToken token = new AuthToken();
        token.setUid(prefs.getString(platform + "_uid", null));
        token.setToken(prefs.getString(platform + "_token", null));
        token.setRefreshToken(prefs.getString(platform + "_refresh", null));
        token.setExpiresIn(prefs.getString(platform + "_expires", null));
        return token;
    }
}
