/*
 * Two static POST helpers over HttpUtils turn the server's JSON envelope into callbacks: a "code"
 * of "200" is success, and any other code or a parse error is failure. getFamilyMembers returns a
 * list holding at most one parsed FamilyMemberInfo. updateGroupInfo always calls its callback
 * exactly once, with the parsed GroupInfo or null, after either posting it on the EventBus or
 * showing a toast.
 */
package com.sollavo.busniess.family;

import com.sollavo.busniess.family.bean.FamilyMemberInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elvemex.ApiUrls;
import elvemex.EventBus;
import elvemex.FamilyGroupApi;
import elvemex.GroupInfo;
import elvemex.HttpUtils;
import elvemex.ResultCallback2;
import elvemex.SingleCallback;
import elvemex.StringCallback;

/**
 * The two family requests that FamilyGroupApi does not hold: a user's family place (rooms read it
 * as FamilyMemberInfo) and saving a group's name, cover and notice. The others are FamilyGroupApi's.
 */
public class FamilyApi {

    /**
     * The family place of the account: a list that holds it when it is in a family, else empty.
     */
    public static void getFamilyMembers(String accid, final ResultCallback2<List<FamilyMemberInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("accid", accid);
        HttpUtils.post(ApiUrls.memberInfoUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // optString turns a numeric 200 into "200" as well, so both forms count as
                    // success.
                    if ("200".equals(object.optString("code"))) {
                        List<FamilyMemberInfo> list = new ArrayList<>();
                        JSONObject data = object.optJSONObject("data");
                        // A missing or empty data object still counts as success, with an empty
                        // list, meaning the account is in no family.
                        if (data != null && data.length() > 0) {
                            list.add(FamilyMemberInfo.parse(data));
                        }
                        callback.onSuccess(list);
                        return;
                    }
                    // For a non-200 code the server's msg is passed on; optString gives an empty
                    // string when msg is absent.
                    callback.onFailure(-1, object.optString("msg"));
                } catch (Exception e) {
                    // The try also wraps callback.onSuccess, so an exception thrown inside the
                    // caller's onSuccess ends up here and triggers onFailure as well.
                    callback.onFailure(-1, "网络异常!");
                }
            }
        });
    }

    /**
     * Saves a family's or small group's name, cover and notice. On success the caller gets the
     * saved group and status 45 carries it to the screens that show it; on failure the caller
     * gets null and the server's message is shown.
     */
    public static void updateGroupInfo(String groupType, String groupId, String groupName, String groupCover,
                                       String groupNotice, final SingleCallback<GroupInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("groupType", groupType);
        params.put("groupId", groupId);
        params.put("groupName", groupName);
        params.put("groupCover", groupCover);
        params.put("groupNotice", groupNotice);
        HttpUtils.post(ApiUrls.familyGroupUpdateUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                GroupInfo info = null;
                // The fallback message is replaced by the server's msg whenever one is present, so
                // a 200 reply whose group fails to parse toasts the server's msg.
                String msg = "网络异常!";
                try {
                    JSONObject object = new JSONObject(result);
                    msg = object.optString("msg", msg);
                    if ("200".equals(object.optString("code"))) {
                        // A missing data object throws NullPointerException here, which is caught
                        // and leaves info null.
                        info = FamilyGroupApi.parseGroupInfo(object.optJSONObject("data").optJSONObject("groupInfo"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (info != null) {
                    EventBus.getInstance().post(45, info);
                } else {
                    elvemex.ToastUtils.show(msg);
                }
                // Runs after the event or toast on every path, including parse failures.
                callback.onResult(info);
            }
        });
    }
}
