package com.sollavo.busniess.family;

import android.text.TextUtils;

import com.sollavo.business.common.callback.ResultCallback;
import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.busniess.family.bean.FamilyGroupInfo;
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
 * The family requests that rooms, the message tab and the family square make, in the beans that
 * they read (FamilyGroupInfo, FamilyMemberInfo). Most go through FamilyGroupApi, which holds the
 * same requests for the family screens.
 */
public class FamilyApi {

    /**
     * A page of the family square from the cursor on (empty: the first page); the result carries
     * the cursor of the next page, empty after the last.
     */
    public static void searchFamilyGroups(String pageParams, final ResultCallback<List<FamilyGroupInfo>> callback) {
        FamilyGroupApi.getGroupPage(pageParams == null ? "" : pageParams, new elvemex.ResultCallback3<List<GroupInfo>>() {
            @Override
            public void onResult(int code, String msg) {
                callback.onResult(code, msg);
            }

            @Override
            public void onResult(List<GroupInfo> data, String nextPageParams) {
                List<FamilyGroupInfo> groups = new ArrayList<>();
                for (GroupInfo info : data) {
                    groups.add(toFamilyGroupInfo(info));
                }
                callback.onResult(groups, nextPageParams);
            }
        });
    }

    /**
     * The family or small group of this id; the caller hears only of a group that was found.
     */
    public static void getFamilyGroupInfo(String groupType, String groupId, final ResultCallback<FamilyGroupInfo> callback) {
        // The room asks without a type: a room belongs to a family.
        FamilyGroupApi.getGroupBaseInfo(TextUtils.isEmpty(groupType) ? "1" : groupType, groupId, new ResultCallback2<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo data) {
                callback.onSuccess(toFamilyGroupInfo(data));
            }
        });
    }

    /** Whether the account is a member of the family. */
    public static void checkGroupMember(String accid, String familyGroupId, final ResultCallback3<Boolean> callback) {
        FamilyGroupApi.checkFamilyInside(accid, familyGroupId, new SingleCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callback.onSuccess(result);
            }
        });
    }

    /** Whether the family's (or, for a league, the user's) room entrance shows, with its text. */
    public static void checkPkEntrance(String familyId, boolean isLeague, final ResultCallback<Boolean> callback) {
        FamilyGroupApi.getRoomEntry(familyId, isLeague, new elvemex.ResultCallback3<Boolean>() {
            @Override
            public void onResult(int code, String msg) {
            }

            @Override
            public void onResult(Boolean show, String text) {
                callback.onSuccess(show, text);
            }
        });
    }

    /** The same entrance state, for the mine tab. */
    public static void queryFamilyPkState(String familyId, boolean isLeague, final ResultCallback<Boolean> callback) {
        FamilyGroupApi.getRoomEntry(familyId, isLeague, new elvemex.ResultCallback3<Boolean>() {
            @Override
            public void onResult(int code, String msg) {
            }

            @Override
            public void onResult(Boolean show, String text) {
                callback.onResult(show, text);
            }
        });
    }

    /** Joins the family or small group that the inviter invited to. */
    public static void acceptInvite(String groupType, String groupId, String inviterAccid, String source,
                                    ResultCallback2<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("inviteAccid", inviterAccid);
        params.put("source", source);
        FamilyGroupApi.joinGroup(groupType, groupId, params, callback);
    }

    /** Invites a user into the family or small group from a room. */
    public static void sendGroupInvite(String groupType, String groupId, String toAccid, String source,
                                       String liveRoomImGroupId, String roomId, ResultCallback2<Boolean> callback) {
        FamilyGroupApi.inviteToGroupWithRoom(groupType, groupId, toAccid, source, liveRoomImGroupId, roomId, callback);
    }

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
                    if ("200".equals(object.optString("code"))) {
                        List<FamilyMemberInfo> list = new ArrayList<>();
                        JSONObject data = object.optJSONObject("data");
                        if (data != null && data.length() > 0) {
                            list.add(FamilyMemberInfo.parse(data));
                        }
                        callback.onSuccess(list);
                        return;
                    }
                    callback.onFailure(-1, object.optString("msg"));
                } catch (Exception e) {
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
                String msg = "网络异常!";
                try {
                    JSONObject object = new JSONObject(result);
                    msg = object.optString("msg", msg);
                    if ("200".equals(object.optString("code"))) {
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
                callback.onResult(info);
            }
        });
    }

    private static FamilyGroupInfo toFamilyGroupInfo(GroupInfo info) {
        FamilyGroupInfo group = new FamilyGroupInfo();
        group.setGroupId(info.getGroupId());
        group.setGroupName(info.getGroupName());
        group.setGroupNotice(info.getGroupNotice());
        group.setGroupType(info.getGroupType());
        group.setGroupCover(info.getGroupCover());
        return group;
    }
}
