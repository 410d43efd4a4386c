/*
 * Two POST calls to the server, each answering through its own callback interface. preVerify
 * fetches a face order and stores the issued credentials in the static fields before it reports.
 * verify posts the typed name and ID number with the order number that preVerify put into
 * AuthInfo, so preVerify has to succeed first. Both read replies through dataOf and messageOf, so
 * a reply counts as success only when its code is "0".
 */
package com.sollavo.busniess.realnameauth.manager;

import android.text.TextUtils;

import com.sollavo.busniess.realnameauth.model.AuthInfo;

import org.json.JSONObject;

import java.util.HashMap;

import elvemex.ApiUrls;
import elvemex.HttpUtils;
import elvemex.StringCallback;

/**
 * The server side of real-name verification: preVerify asks for a face order (and the face SDK's
 * app id, licence and agreement number, which the server issues with it); verify sends the typed
 * name and ID number for that order.
 */
public class RealNameManager {
    /**
     * These three are shared by every caller and written by each successful preVerify, so they
     * hold the last order's values; they are empty until the first success.
     */
    public static String sdkAppId = "";
    public static String licenseKey = "";
    public static String agreementNo = "";
    private static RealNameManager instance;

    public interface PreVerifyCallback {
        void onPreVerifySuccess(AuthInfo authInfo);

        void onPreVerifyFailed(String msg);
    }

    public interface VerifyCallback {
        void onVerifySuccess();

        void onVerifyFailed(String msg);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RealNameManager getInstance() {
        if (instance == null) {
            instance = new RealNameManager();
        }
        return instance;
    }

    public void preVerify(final PreVerifyCallback callback) {
        // Posts an empty parameter map; only the reply decides success.
        HttpUtils.post(ApiUrls.authSignUrl, new HashMap<String, String>(), new StringCallback() {
            @Override
            public void onResult(String result) {
                JSONObject data = dataOf(result);
                // A code-0 reply without a faceId still fails, and its message is passed on; e.g.
                // {"code":"0","data":{}} reports an empty message.
                if (data == null || TextUtils.isEmpty(data.optString("faceId"))) {
                    callback.onPreVerifyFailed(messageOf(result));
                    return;
                }
                // The statics are written before the callback runs, so the success handler can
                // already read them; a missing key becomes an empty string through optString.
                sdkAppId = data.optString("appId");
                licenseKey = data.optString("licence");
                agreementNo = data.optString("agreementNo");
                AuthInfo info = new AuthInfo();
                info.setFaceId(data.optString("faceId"));
                info.setOrderNo(data.optString("orderNo"));
                info.setTransactionNo(data.optString("transactionNo"));
                callback.onPreVerifySuccess(info);
            }
        });
    }

    public void verify(AuthInfo authInfo, final VerifyCallback callback) {
        // The caller must set the name and ID number on authInfo; preVerify fills only the face
        // order fields.
        HashMap<String, String> params = new HashMap<>();
        params.put("name", authInfo.getName());
        params.put("idCard", authInfo.getIdNumber());
        params.put("orderNo", authInfo.getOrderNo());
        HttpUtils.post(ApiUrls.putRealNameUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // Any code-0 reply succeeds, even one without data, because dataOf returns an
                // empty object in that case.
                if (dataOf(result) != null) {
                    callback.onVerifySuccess();
                } else {
                    callback.onVerifyFailed(messageOf(result));
                }
            }
        });
    }

    /** The reply's data object when its code is "0" (an empty one when it has none), else null. */
    static JSONObject dataOf(String result) {
        if (TextUtils.isEmpty(result)) return null;
        try {
            JSONObject json = new JSONObject(result);
            // code is compared as a string, and optString turns a numeric 0 into "0", so both
            // forms match.
            if (!"0".equals(json.optString("code"))) return null;
            JSONObject data = json.optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (Exception e) {
            // Malformed JSON counts as a failed reply instead of throwing into the callback.
            return null;
        }
    }

    /**
     * The message for a failure callback: the fixed fallback text for an empty or unparsable
     * reply, and an empty string when the JSON has no message.
     */
    static String messageOf(String result) {
        if (TextUtils.isEmpty(result)) return "网络异常";
        try {
            return new JSONObject(result).optString("message");
        } catch (Exception e) {
            return "网络异常";
        }
    }
}
