/*
 * Asks the live-room server for a share link of one room on one channel and hands the result to a
 * ResultCallback. The request posts roomId and channel. The reply must be JSON whose "code" is
 * "200", and then data.url is passed to onSuccess. Every other outcome, including an unparsable
 * reply, goes to onFailure with the code and message read so far.
 */
package com.sollavo.busniess.im.roomshare;

import android.text.TextUtils;

import com.sollavo.business.common.callback.ResultCallback;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import elvemex.HttpUtils;
import elvemex.LiveRoomInfo;
import elvemex.StringCallback;
import elvemex.StringHelper;
import elvemex.UrlConfig;

/**
 * The link that shares a room out of the app on one channel (weChat, weChatZone, qq, link), as
 * the server makes it.
 */
public class RoomShareApi {

    public static void requestRoomShare(String channel, LiveRoomInfo room, final ResultCallback<String> callback) {
        // A LinkedHashMap keeps the posted parameters in insertion order, roomId before channel.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", room.getId());
        params.put("channel", channel);
        HttpUtils.post(UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/shareUrl", params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // "-1" stays the code when the reply cannot be parsed at all, and msg then stays
                // null.
                String code = "-1";
                String msg = null;
                try {
                    JSONObject json = new JSONObject(result);
                    code = json.optString("code");
                    msg = json.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        // If "data" is absent, optJSONObject returns null and the call throws. The
                        // catch below then sends onFailure with code "200". A missing "url"
                        // instead yields an empty string to onSuccess.
                        callback.onSuccess(json.optJSONObject("data").optString("url"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The string code becomes an int through StringHelper.parseIntOrZero before
                // reaching the callback.
                callback.onFailure(StringHelper.parseIntOrZero(code), msg);
            }
        });
    }
}
