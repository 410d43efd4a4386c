/*
 * Posts the user's name, ID number, a ken value and status "1" to the real-name status URL. A
 * reply whose "code" is "0" marks the cached LoginAccount as verified, saves it through
 * AccountStore and then calls onSuccess. Any other reply goes to onFailure with the server's
 * message. The manager is a lazily created process-wide singleton with no state of its own.
 */
package com.sollavo.busniess.mine.manager;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;

import elvemex.AccountManager;
import elvemex.AccountStore;
import elvemex.ApiUrls;
import elvemex.AppContext;
import elvemex.HttpUtils;
import elvemex.LoginAccount;
import elvemex.StringCallback;

/**
 * Records on the server that the account passed real-name verification (after the face check),
 * and keeps the verified status in the stored account.
 */
public class FriendManager {
    private static FriendManager instance;

    public interface StatusCallback {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * Synchronized so two threads cannot both see null and create two instances.
     */
    public static synchronized FriendManager getInstance() {
        if (instance == null) {
            instance = new FriendManager();
        }
        return instance;
    }

    public void updateRealNameStatus(String name, String idNumber, String ken, final StatusCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("idCard", idNumber);
        params.put("ken", ken);
        params.put("status", "1");
        HttpUtils.post(ApiUrls.realNameStatusUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // Empty defaults mean an empty or unparsable reply has code "", which is not "0",
                // so it fails with an empty message.
                String code = "";
                String message = "";
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        code = json.optString("code");
                        message = json.optString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!"0".equals(code)) {
                    // The callback is called without a null check, so callers must pass one.
                    callback.onFailure(message);
                    return;
                }
                // With no logged-in account, the server update still counts as success but nothing
                // is saved locally.
                LoginAccount user = AccountManager.getInstance(AppContext.getAppContext()).getUserInfo();
                if (user != null) {
                    user.setVerifiedStatus("1");
                    AccountStore.saveAccount(AppContext.getAppContext(), user);
                }
                callback.onSuccess();
            }
        });
    }
}
