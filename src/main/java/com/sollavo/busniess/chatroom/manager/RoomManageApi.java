/*
 * Both calls post string parameters through HttpUtils and share one answer handler, which turns
 * the JSON reply into onSuccess or onFailure.
 */
package com.sollavo.busniess.chatroom.manager;

import com.sollavo.business.common.callback.ResultCallback2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import elvemex.ApiUrls;
import elvemex.HttpUtils;
import elvemex.StringCallback;

/**
 * The room managers' operations on the ban list: the list itself (ban-speak-list) and an operation
 * on one user (room/op: its type and value; the ban list lifts a ban with type "4").
 */
public class RoomManageApi {

    public static void getForbiddenList(String roomId, final ResultCallback2<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        HttpUtils.post(ApiUrls.banSpeakListUrl, params, answer(callback));
    }

    public static void unbanUser(String roomId, String accid, String opType, String opValue, final ResultCallback2<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("accid", accid);
        params.put("opType", opType);
        params.put("opValue", opValue);
        HttpUtils.post(ApiUrls.roomOpUrl, params, answer(callback));
    }

    /** The answer's data, as JSON text, on code 200; else its code and message. */
    private static StringCallback answer(final ResultCallback2<String> callback) {
        return new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // optInt gives 0 when code is missing, so such a reply is a failure with code
                    // 0.
                    if (json.optInt("code") == 200) {
                        // optString returns an object or array value as its JSON text, and a
                        // missing data as an empty string.
                        callback.onSuccess(json.optString("data"));
                        return;
                    }
                    callback.onFailure(json.optInt("code"), json.optString("msg"));
                } catch (Exception e) {
                    // Text that is not JSON lands here with code -1. The callback calls also run
                    // inside the try, so an exception thrown from them is reported this way too.
                    callback.onFailure(-1, e.getMessage());
                }
            }
        };
    }
}
