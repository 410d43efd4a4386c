/*
 * Wraps the family and small-group HTTP endpoints as static calls that each build a string
 * parameter map, send it with HttpUtils.post and parse the reply in a StringCallback. Every reply
 * is read as a JSON envelope with "code", "msg" and "data". The code "200" selects the success
 * branch, and any other code or a thrown exception ends in the failure path of the caller's
 * callback. The shared parsers parseGroupInfo, parseOwnerInfo and parseFamilyMember turn the
 * nested objects into beans. The class keeps no state of its own, and any callback may be null, in
 * which case the result is dropped.
 */
package elvemex;

import android.text.TextUtils;

import com.sollavo.busniess.family.bean.FamilyGameRoomBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyGroupApi {

    /**
     * 查询家族详情
     */
    public static void getFamilyDetail(String familyGroupId, final FamilyGroupCallback callback) {
        // The only parameter is the family id; the reply carries the family's info, the caller's
        // place in it, the member list and the small-group list in one object.
        final Map<String, String> reMap = new HashMap<>();
        reMap.put("familyGroupId", familyGroupId);
        HttpUtils.post(ApiUrls.familyGroupDetailUrl, reMap, new StringCallback() {
            @Override
            public void onResult(String result) {
                // Starts empty so a non-200 reply reports the server's "msg", while a parse
                // failure replaces it with the network-error text in the catch block.
                String msg = "";
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    msg = object.optString("msg");
                    // Only the exact string "200" counts as success; a numeric 200 still passes
                    // because optString converts it to "200".
                    if ("200".equals(code)) {
                        // If "data" is absent, dataObject is null and the next dereference throws,
                        // which lands in the catch block and reports the network-error text.
                        JSONObject dataObject = object.optJSONObject("data");
                        FamilyGroupDetail detail = new FamilyGroupDetail();
                        // groupInfo must be present, because parseGroupInfo dereferences its
                        // argument without a null check.
                        GroupInfo familyInfo = parseGroupInfo(dataObject.optJSONObject("groupInfo"));
                        detail.setFamilyGroupInfo(familyInfo);
                        detail.setSmallGroupId(dataObject.optString("smallGroupId"));
                        detail.setSmallGroupName(dataObject.optString("smallGroupName"));
                        // memberRole defaults to 0 when missing, so an absent role reads the same
                        // as role 0.
                        detail.setMemberRole(dataObject.optInt("memberRole", 0));
                        // The server sends inSmallGroup as an int flag; only the value 1 maps to
                        // true, so 0, 2 or a missing key all give false.
                        detail.setInSmallGroup(dataObject.optInt("inSmallGroup") == 1);
                        detail.setFamilyMemberNum(dataObject.optInt("familyMemberNum"));
                        detail.setSmallGroupNum(dataObject.optInt("smallGroupNum"));

                        // Both arrays are optional: when a key is missing, the matching list on
                        // detail is simply never set rather than set to an empty list.
                        JSONArray memberArray = dataObject.optJSONArray("familyMemberInfos");
                        if (memberArray != null) {
                            List<FamilyMember> memberList = new ArrayList<>();
                            for (int i = 0; i < memberArray.length(); i++) {
                                JSONObject item = memberArray.optJSONObject(i);
                                // False selects family-level role labels in parseFamilyMember
                                // (family leader, deputy, elder or member) rather than small-group
                                // labels.
                                memberList.add(parseFamilyMember(item, false));
                            }
                            detail.setFamilyMemberList(memberList);
                        }

                        JSONArray groupArray = dataObject.optJSONArray("smallGroupInfos");
                        if (groupArray != null) {
                            List<GroupInfo> infoList = new ArrayList<>();
                            for (int j = 0; j < groupArray.length(); j++) {
                                JSONObject item = groupArray.optJSONObject(j);
                                infoList.add(parseGroupInfo(item));
                            }
                            detail.setGroupList(infoList);
                        }

                        // Success returns straight after this point, so the shared failure call
                        // after the try block only runs for non-200 codes or exceptions.
                        if (callback != null)
                            callback.onSuccess(detail);

                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "网络异常!";
                }
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    /**
     * 查询小组详情
     */
    public static void getSmallGroupDetail(String smallGroupId, final FamilyGroupCallback callback) {
        // Same request and reply pattern as getFamilyDetail, but keyed by the small-group id and
        // without member or group lists.
        final Map<String, String> reMap = new HashMap<>();
        reMap.put("smallGroupId", smallGroupId);
        HttpUtils.post(ApiUrls.smallGroupDetailUrl, reMap, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg = "";
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    msg = object.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        // The small group's own info becomes detail's main group info, so callers
                        // read the small group through getFamilyGroupInfo.
                        GroupInfo smallGroupInfo = parseGroupInfo(dataObject.optJSONObject("smallGroupInfo"));
                        FamilyGroupDetail detail = new FamilyGroupDetail();
                        detail.setFamilyGroupInfo(smallGroupInfo);
                        // The parent family is parsed only to copy its id and name onto the small
                        // group's info; the rest of the parsed family object is discarded.
                        GroupInfo familyGroupInfo = parseGroupInfo(dataObject.optJSONObject("familyGroupInfo"));
                        // Reads back through detail rather than the local smallGroupInfo; both
                        // refer to the object set just above.
                        detail.getFamilyGroupInfo().setFamilyGroupId(familyGroupInfo.getGroupId());
                        detail.getFamilyGroupInfo().setFamilyGroupName(familyGroupInfo.getGroupName());
                        detail.setMemberRole(dataObject.optInt("memberRole", 0));

                        if (callback != null)
                            callback.onSuccess(detail);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "网络异常!";
                }
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    /**
     * 查询分组基础信息
     */
    public static void getGroupBaseInfo(String groupType, String groupId, final ResultCallback2<GroupInfo> callback) {
        // groupType and groupId together select the group, so one endpoint serves both families
        // and small groups.
        Map<String, String> reMap = new HashMap<>();
        reMap.put("groupType", groupType);
        reMap.put("groupId", groupId);
        final String failureMsg = "网络异常!";
        HttpUtils.post(ApiUrls.groupSimpleInfoUrl, reMap, new StringCallback() {
            @Override
            public void onResult(String result) {
                // Preset to the network-error text, but it is overwritten by the reply's "msg" as
                // soon as parsing succeeds, so that text only survives a parse failure on the raw
                // reply.
                String msg = failureMsg;
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    msg = object.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        GroupInfo info = parseGroupInfo(dataObject.optJSONObject("groupBaseInfo"));
                        // The return sits inside the null check; with a null callback control
                        // falls through to the failure call, which also checks for null, so
                        // nothing is reported.
                        if (callback != null) {
                            callback.onSuccess(info);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null)
                    callback.onFailure(-1, msg);
            }
        });
    }

    /**
     * 加入家族或小组
     */
    public static void joinGroup(String groupType, String groupId, Map<String, String> joinParams
            , final ResultCallback2<Boolean> callback) {
        // The three keys are written into the caller's map, and that same map is what is posted,
        // so the caller's map is changed by this call.
        joinParams.put("groupType", groupType);
        joinParams.put("groupId", groupId);
        // Adds the device id from AppParams.getSmDeviceId() to the join request.
        joinParams.put("shumeiDeviceId", AppParams.getSmDeviceId());
        Map<String, String> reParams = new HashMap<>();
        reParams.putAll(joinParams);
        HttpUtils.post(ApiUrls.familyMemberJoinUrl, joinParams, new StringCallback() {
            @Override
            public void onResult(String result) {
                String failureMsg = "网络异常!";
                String errorCode = "";
                try {
                    JSONObject object = new JSONObject(result);
                    errorCode = object.optString("code");
                    // The second argument keeps the network-error text when the reply has no "msg"
                    // key.
                    failureMsg = object.optString("msg", "网络异常!");
                    if (TextUtils.equals(errorCode, "200") && callback != null) {
                        callback.onSuccess(true);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null)
                    callback.onFailure(StringHelper.parseIntOrZero(errorCode), failureMsg);
            }
        });
    }

    /**
     * 家族成员(查询家族或小组成员列表)
     */
    public static void getFamilyMemberPage(String familyGroupId, String pageParams
            , String queryType, final ResultCallback3<List<FamilyMember>> callback) {
        // The family id is sent under the key "familyId" here, not "familyGroupId" as in most
        // other family calls.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("familyId", familyGroupId);
        paramMap.put("pageParams", pageParams);
        paramMap.put("queryType", queryType);
        // False makes requestMemberPage label roles with family titles.
        requestMemberPage(ApiUrls.familyMembersUrl, paramMap, false, callback);
    }

    /**
     * 小组成员(查询家族或小组成员列表)
     */
    public static void getSmallGroupMemberPage(String smallGroupId, String pageParams
            , final ResultCallback3<List<FamilyMember>> callback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("smallGroupId", smallGroupId);
        paramMap.put("pageParams", pageParams);
        // True makes requestMemberPage label roles with small-group titles, so a leader shows as
        // small-group leader rather than family leader.
        requestMemberPage(ApiUrls.familySmallGroupMembersUrl, paramMap, true, callback);
    }

    /**
     * Shared pager for both member lists: it posts the given map to the given url and returns the
     * parsed page with the next "pageParams" cursor through the two-argument onResult.
     */
    public static void requestMemberPage(String url, Map<String, String> paramMap, final boolean isSmallGroup
            , final ResultCallback3<List<FamilyMember>> callback) {
        HttpUtils.post(url, paramMap, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    if ("200".equals(code)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        // Unlike getFamilyDetail, a missing "list" array is not guarded; its null
                        // dereference is caught and reported as the -1 failure.
                        JSONArray array = dataObject.optJSONArray("list");
                        List<FamilyMember> familyMemberList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            familyMemberList.add(parseFamilyMember(item, isSmallGroup));
                        }

                        // The cursor from this reply is handed back so the caller can pass it as
                        // pageParams on the next request.
                        String pageParams = dataObject.optString("pageParams");
                        if (callback != null)
                            callback.onResult(familyMemberList, pageParams);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null)
                    callback.onResult(-1, "");
            }
        });
    }


    /**
     * 查询优先级设置列表
     */
    public static void getPriorityList(String targetAccid, String groupType, final ResultCallback2<List<ActionItem>> callback) {
        // Fetches the role options that can be set on targetAccid within the given group type.
        Map<String, String> reMap = new HashMap<>();
        reMap.put("targetAccid", targetAccid);
        reMap.put("groupType", groupType);
        HttpUtils.post(ApiUrls.priorityListUrl, reMap, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    if ("200".equals(code)) {
                        List<ActionItem> itemList = new ArrayList<>();
                        JSONObject dataObject = object.optJSONObject("data");
                        // Each entry's "code" is the value later sent back as priorityCode to
                        // setPriority, with "name" and "desc" for display.
                        JSONArray pArray = dataObject.optJSONArray("priorityInfos");
                        for (int i = 0; i < pArray.length(); i++) {
                            JSONObject item = pArray.optJSONObject(i);
                            ActionItem ai = new ActionItem();
                            ai.setCode(item.optString("code"));
                            ai.setName(item.optString("name"));
                            ai.setPowerDsc(item.optString("desc"));
                            itemList.add(ai);
                        }

                        // A null callback skips the return and falls to the failure branch, which
                        // is also guarded, so the result is dropped.
                        if (callback != null) {
                            callback.onSuccess(itemList);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null)
                    callback.onFailure(-1, "");
            }
        });
    }

    /**
     * 设置成员优先级
     */
    public static void setPriority(String targetAccid, String groupType, String priorityCode
            , final ResultCallback2<Boolean> callback) {
        // Sets targetAccid's role in the group type to one of the codes returned by
        // getPriorityList.
        Map<String, String> reMap = new HashMap<>();
        reMap.put("targetAccid", targetAccid);
        reMap.put("groupType", groupType);
        reMap.put("priorityCode", priorityCode);
        HttpUtils.post(ApiUrls.priorityOperateUrl, reMap, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg = "网络异常!";
                String code = "";
                try {
                    JSONObject object = new JSONObject(result);
                    code = object.optString("code");
                    // Unlike joinGroup, no default is given, so a reply without "msg" reports an
                    // empty message.
                    msg = object.optString("msg");
                    if ("200".equals(code) && callback != null) {
                        callback.onSuccess(true);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null)
                    callback.onFailure(StringHelper.parseIntOrZero(code), msg);
            }
        });
    }

    /**
     * 群组邀请
     */
    public static void sendGroupInvite(String groupType, String groupId, String toAccid
            , String wechat, final ResultCallback2<Boolean> callback) {
        // Sends an invite to memberInviteJoinUrl with the toAccid argument under the key
        // "fromAccid" and the wechat argument under "source".
        Map<String, String> reMap = new HashMap<>();
        reMap.put("groupType", groupType);
        reMap.put("groupId", groupId);
        reMap.put("fromAccid", toAccid);
        reMap.put("source", wechat);
        HttpUtils.post(ApiUrls.memberInviteJoinUrl, reMap, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg = "网络异常!";
                String errorCode = "";
                try {
                    JSONObject object = new JSONObject(result);
                    errorCode = object.optString("code");
                    msg = object.optString("msg", "网络异常!");
                    if ("200".equals(errorCode)) {
                        // Event 46 is posted on every success, before the callback and even when
                        // the callback is null.
                        EventDispatcher.getInstance().post(46);
                        if (callback != null) {
                            callback.onSuccess(true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null)
                    callback.onFailure(StringHelper.parseIntOrZero(errorCode), msg);
            }
        });
    }

    /**
     * 退出家族或小组
     */
    public static void leaveGroup(String groupType, String groupId, final ResultCallback2<Boolean> callback) {
        // Quits the given family or small group at familyMemberQuitUrl.
        Map<String, String> reMap = new HashMap<>();
        reMap.put("groupType", groupType);
        reMap.put("groupId", groupId);
        HttpUtils.post(ApiUrls.familyMemberQuitUrl, reMap, new StringCallback() {
            @Override
            public void onResult(String result) {
                String errorCode = "";
                String msg = "网络异常!";
                try {
                    JSONObject object = new JSONObject(result);
                    errorCode = object.optString("code");
                    msg = object.optString("msg", "网络异常!");
                    if (TextUtils.equals(errorCode, "200")) {
                        // On success the toast and event 43 with the group id happen regardless of
                        // the callback, so listeners learn of the exit even without one.
                        ToastUtils.show("你已退出该群组");
                        EventDispatcher.getInstance().post(43, groupId);
                        if (callback != null) {
                            callback.onSuccess(true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null)
                    callback.onFailure(StringHelper.parseIntOrZero(errorCode), msg);
            }
        });
    }

    /**
     * 邀请成员加入群组
     */
    public static void inviteToGroup(String groupType, String groupId, String toAccid, String wechat
            , final ResultCallback2<Boolean> callback) {
        // Empty room ids make inviteToGroupWithRoom leave the room keys out of the request
        // entirely.
        inviteToGroupWithRoom(groupType, groupId, toAccid, wechat, "", "", callback);
    }

    /**
     * Posts to the same endpoint as sendGroupInvite but with the invitee under "toAccid",
     * optionally tied to a live room.
     */
    public static void inviteToGroupWithRoom(String groupType, String groupId, String toAccid, String wechat
            , String liveRoomImGroupId, String roomId
            , final ResultCallback2<Boolean> callback) {
        Map<String, String> reMap = new HashMap<>();
        reMap.put("groupType", groupType);
        reMap.put("groupId", groupId);
        reMap.put("toAccid", toAccid);
        reMap.put("source", wechat);
        // Only non-empty room values are sent, so null and "" both omit the key instead of sending
        // an empty value.
        if (!TextUtils.isEmpty(liveRoomImGroupId)) {
            reMap.put("liveRoomImGroupId", liveRoomImGroupId);
        }
        if (!TextUtils.isEmpty(roomId)) {
            reMap.put("roomId", roomId);
        }
        HttpUtils.post(ApiUrls.memberInviteJoinUrl, reMap, new StringCallback() {
            @Override
            public void onResult(String result) {
                String failureMsg = "网络异常!";
                String errorCode = "";
                try {
                    JSONObject object = new JSONObject(result);
                    errorCode = object.optString("code");
                    failureMsg = object.optString("msg", "网络异常!");
                    if ("200".equals(errorCode) && callback != null) {
                        callback.onSuccess(true);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null)
                    callback.onFailure(StringHelper.parseIntOrZero(errorCode), failureMsg);
            }
        });
    }

    /**
     * 搜索成员
     */
    public static void getMembersByType(String wechat, String name, String groupType, String groupId
            , final ResultCallback2<List<GroupMemberItem>> callback) {
        // Fixes the source to "1"; searchMembers lets the caller choose it.
        searchMembers(wechat, name, groupType, groupId, "1", callback);
    }

    /**
     * The wechat argument is sent as the search "keyword" and the name argument as "sex".
     */
    public static void searchMembers(String wechat, String name, String groupType, String groupId
            , String source, final ResultCallback2<List<GroupMemberItem>> callback) {
        Map<String, String> reMap = new HashMap<>();
        reMap.put("keyword", wechat);
        // The "sex" filter is sent only when the name argument is non-empty, so an empty value
        // means no filter.
        if (!StringHelper.isEmptyOrNull(name))
            reMap.put("sex", name);
        reMap.put("groupType", groupType);
        reMap.put("groupId", groupId);
        reMap.put("source", source);
        HttpUtils.post(ApiUrls.memberSearchUrl, reMap, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg = "";
                // Stays null unless a 200 reply contains a "list" array; that null is what selects
                // onFailure below, while an empty array still gives an empty list to onSuccess.
                List<GroupMemberItem> memberItems = null;
                try {
                    JSONObject object = new JSONObject(result);
                    String errorCode = object.optString("code");
                    msg = object.optString("msg");
                    if (TextUtils.equals("200", errorCode)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        JSONArray jsonArray = dataObject.optJSONArray("list");
                        if (jsonArray != null) {
                            memberItems = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject pObject = jsonArray.optJSONObject(i);
                                // GroupMemberItem.parse builds each search result.
                                GroupMemberItem item = GroupMemberItem.parse(pObject);
                                memberItems.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (memberItems != null)
                        callback.onSuccess(memberItems);
                    else
                        callback.onFailure(-1, msg);
                }
            }
        });
    }


    /**
     * 创建家族小组
     */
    public static void createSmallGroup(String familyGroupName, String description
            , final StatusCallback<Boolean> callback) {
        // The familyGroupName argument is sent as "targetAccid" and the description argument as
        // "familyGroupId".
        final Map<String, String> reMap = new HashMap<>();
        reMap.put("targetAccid", familyGroupName);
        reMap.put("familyGroupId", description);

        HttpUtils.post(ApiUrls.createSmallGroupUrl, reMap, new StringCallback() {
            @Override
            public void onResult(String result) {
                String errCode = "";
                boolean isSuccess = false;
                try {
                    JSONObject object = new JSONObject(result);
                    errCode = object.optString("code");
                    // Success shows a toast here, so the caller only needs the boolean and the
                    // code.
                    if (TextUtils.equals("200", errCode)) {
                        ToastUtils.show("创建成功");
                        isSuccess = true;
                    } else {
                        // Code 20001 is excluded from the message toast; every other non-200 code
                        // shows its "msg" when non-empty.
                        if (!TextUtils.equals("20001", errCode)) {
                            String msg = object.optString("msg");
                            if (!StringHelper.isEmptyOrNull(msg))
                                ToastUtils.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    // StatusCallback gets both the flag and the raw code, so a caller can react to
                    // 20001 itself; after a parse failure the code is the empty string.
                    callback.onResult(isSuccess, errCode);
                }
            }
        });
    }

    /**
     * 设置小组长
     */
    public static void changeSmallGroupOwner(String accid, String smallGroupId, final StatusCallback<Boolean> callback) {
        // Hands leadership of the small group to accid; the reply handling matches
        // createSmallGroup, including the silent 20001 case.
        final Map<String, String> reMap = new HashMap<>();
        reMap.put("changeAccid", accid);
        reMap.put("smallGroupId", smallGroupId);

        HttpUtils.post(ApiUrls.changeSmallOwnerUrl, reMap, new StringCallback() {
            @Override
            public void onResult(String result) {
                String errCode = "";
                boolean isSuccess = false;
                try {
                    JSONObject object = new JSONObject(result);
                    errCode = object.optString("code");
                    if (TextUtils.equals("200", errCode)) {
                        // Only the toast text differs from createSmallGroup; the 200 and 20001
                        // rules are the same.
                        ToastUtils.show("设置成功");
                        isSuccess = true;
                    } else {
                        if (!TextUtils.equals("20001", errCode)) {
                            String msg = object.optString("msg");
                            if (!StringHelper.isEmptyOrNull(msg))
                                ToastUtils.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onResult(isSuccess, errCode);
                }
            }
        });
    }

    /**
     * 获取分组详情
     */
    public static void getGroupDetail(String groupType, String groupId, final SingleCallback<FamilyGroup> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        // Group type "1" picks the family chat url; any other value, including null, picks the
        // small-group chat url.
        String url = TextUtils.equals("1", groupType) ? ApiUrls.joinFamilyGroupChatUrl : ApiUrls.joinSmallGroupChatUrl;
        HttpUtils.post(url, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                FamilyGroup detail = null;
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    if (TextUtils.equals("200", code)) {
                        // FamilyGroup.parse builds the result from "data".
                        detail = FamilyGroup.parse(object.optJSONObject("data"));
                    } else {
                        // Non-200 replies show their "msg" as a toast, and the callback then
                        // receives null.
                        String err = object.optString("msg");
                        if (!StringHelper.isEmptyOrNull(err)) {
                            ToastUtils.show(err);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    // A single null-or-value callback: null covers non-200 codes and exceptions
                    // alike, so callers cannot tell them apart.
                    callback.onResult(detail);
                }
            }
        });
    }

    /**
     * 触发家族或小组群聊
     */
    public static void touchGroup(String groupType, String groupId) {
        // Hits the same chat endpoints as getGroupDetail, chosen by the same "1" rule, but takes
        // no callback.
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        String url = TextUtils.equals("1", groupType) ? ApiUrls.joinFamilyGroupChatUrl : ApiUrls.joinSmallGroupChatUrl;
        HttpUtils.post(url, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    // The comparison result is not used, so the reply has no effect beyond being
                    // parsed.
                    TextUtils.equals("200", code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 家族成员列表/小组成员列表
     *
     * @param sex     性别
     * @param groupId 群组ID
     */
    public static void getMemberList(String sex, String groupType, String groupId
            , String pageParams, final ResultCallback2<PageResult> callback) {
        // Optional sex filter: sent only when non-empty.
        Map<String, String> params = new HashMap<>();
        if (!StringHelper.isEmptyOrNull(sex)) {
            params.put("sex", sex);
        }
        params.put("groupType", groupType);
        params.put("groupId", groupId);
        params.put("pageParams", pageParams);
        HttpUtils.post(ApiUrls.memberListUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg = "";
                PageResult pageResult = null;
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    msg = object.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        JSONArray array = dataObject.optJSONArray("list");
                        // The next-page cursor is taken even when the list is empty, so the caller
                        // still receives it.
                        String reParams = dataObject.optString("pageParams");

                        pageResult = new PageResult();
                        pageResult.setPageParams(reParams);
                        // For an empty or missing list the result has its cursor but no list set,
                        // which is still passed to onSuccess rather than onFailure.
                        if (array != null && array.length() > 0) {
                            List<GroupMemberItem> items = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject pObject = array.optJSONObject(i);
                                //跳过自己
                                if (TextUtils.equals(AppParams.getAccid(), pObject.optString("accid")))
                                    continue;
                                GroupMemberItem item = GroupMemberItem.parse(pObject);
                                items.add(item);
                            }
                            pageResult.setList(items);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    // Any 200 reply produces a PageResult and so counts as success; only non-200
                    // codes or exceptions reach onFailure.
                    if (pageResult != null)
                        callback.onSuccess(pageResult);
                    else
                        callback.onFailure(-1, msg);
                }
            }
        });
    }

    /**
     * 批量查询用户信息
     */
    public static void getUsersByAccids(String accids, final ResultCallback2<List<FamilyMember>> callback) {
        // accids is a single string passed through unchanged; this code does not split or check
        // it.
        Map<String, String> params = new HashMap<>();
        params.put("accids", accids);
        final String failureMsg = "网络异常!";
        HttpUtils.post(ApiUrls.batchMemberInfoUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg = failureMsg;
                String errorCode = "";
                try {
                    JSONObject object = new JSONObject(result);
                    errorCode = object.optString("code");
                    msg = object.optString("msg");
                    if ("200".equals(errorCode)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        // JsonUtils.parseList maps the "list" string to FamilyMember beans, unlike
                        // the hand-written parseFamilyMember used elsewhere, so no role label is
                        // set here.
                        List<FamilyMember> list = JsonUtils.parseList(dataObject.optString("list"), FamilyMember.class);
                        // An empty result is treated as failure: with zero users the code falls
                        // through to onFailure with the server's code and message.
                        if (callback != null && list.size() > 0) {
                            callback.onSuccess(list);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null)
                    callback.onFailure(StringHelper.parseIntOrZero(errorCode), msg);
            }
        });
    }

    /**
     * 查询成员信息是否存在
     */
    public static void hasFamilyGroup(final SingleCallback<Boolean> callback) {
        // Posts an empty parameter map, so the server identifies the member from the session
        // alone.
        HashMap<String, String> params = new HashMap<>();
        HttpUtils.post(ApiUrls.memberInfoUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean hasPublish = false;
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    if ("200".equals(code)) {
                        String dataStr = object.optString("data");

                        // Only a "data" value that is non-empty and not the literal "{}" counts as
                        // having member info; a missing key reads as "" and gives false.
                        if (!StringHelper.isEmptyOrNull(dataStr) && !TextUtils.equals("{}", dataStr))
                            hasPublish = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onResult(hasPublish);
                }
            }
        });
    }

    /**
     * 获取我的家族列表
     */
    public static void getGroupPage(String pageParams
            , final ResultCallback3<List<GroupInfo>> callback) {
        // The pageParams cursor from one reply is passed back here to fetch the next page.
        Map<String, String> params = new HashMap<>();
        params.put("pageParams", pageParams);
        HttpUtils.post(ApiUrls.familyGroupPageUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg = "";
                String rePageParams = "";
                List<GroupInfo> groupItems = null;
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    msg = object.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        JSONArray array = dataObject.optJSONArray("groups");
                        rePageParams = dataObject.optString("pageParams");

                        // Created before checking the array so a 200 reply always yields a list,
                        // empty or not, and is reported as success.
                        groupItems = new ArrayList<>();
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject pObject = array.optJSONObject(i);
                                GroupInfo item = parseGroupInfo(pObject);
                                groupItems.add(item);
                            }
                        } else {
                            // Clears the message on an empty page; this value is not passed to the
                            // success callback.
                            msg = "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions report the data-error text instead of the server message.
                    msg = "数据异常";
                }

                if (callback != null) {
                    if (groupItems != null) {
                        // Success uses the list and cursor overload, and failure the -1 and
                        // message overload of ResultCallback3.
                        callback.onResult(groupItems, rePageParams);
                    } else {
                        callback.onResult(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * 查询家族CP房间列表
     */
    public static void getFamilyCpRooms(String familyGroupId, final ResultCallback2<List<CpRoom>> callback) {
        // Lists the family's CP rooms from the "cpRoomList" string in "data".
        Map<String, String> params = new HashMap<>();
        params.put("familyGroupId", familyGroupId);
        HttpUtils.post(ApiUrls.familyCpRoomUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                List<CpRoom> list = null;
                String msg = "";
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    msg = object.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        // JsonUtils.parseList builds the list; the non-null result decides success
                        // below.
                        list = JsonUtils.parseList(dataObject.optString("cpRoomList"), CpRoom.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "数据异常";
                }

                if (callback != null) {
                    if (list != null) {
                        callback.onSuccess(list);
                    } else {
                        callback.onFailure(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * 获取用户CP状态
     */
    public static void getCpRoomId(String targetAccid, final ResultCallback2<String> callback) {
        // Asks for the CP status with targetAccid and reads a room id from the reply.
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        HttpUtils.post(ApiUrls.privateChatCpStatusUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg = "";
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    msg = object.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        // Only the flag value "1" under the key "hasCpRppm" sends the "roomId"
                        // string to onSuccess.
                        if ("1".equals(dataObject.optString("hasCpRppm"))) {
                            if (callback != null)
                                callback.onSuccess(dataObject.optString("roomId"));
                        }
                        // Every 200 reply returns here, so the failure call below is reached only
                        // for non-200 codes or exceptions.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "数据异常";
                }

                if (callback != null)
                    callback.onFailure(-1, msg);
            }
        });
    }

    /**
     * 查询家族小房间列表
     */
    public static void getSmallRoomList(String familyGroupId, final ResultCallback2<List<FamilyGameRoomBean>> callback) {
        // Same shape as getFamilyCpRooms, reading "smallRoomList" into FamilyGameRoomBean items.
        Map<String, String> params = new HashMap<>();
        params.put("familyGroupId", familyGroupId);
        HttpUtils.post(ApiUrls.familySmallRoomUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                List<FamilyGameRoomBean> list = null;
                String msg = "";
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    msg = object.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        list = JsonUtils.parseList(dataObject.optString("smallRoomList"), FamilyGameRoomBean.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "数据异常";
                }

                if (callback != null) {
                    if (list != null) {
                        callback.onSuccess(list);
                    } else {
                        callback.onFailure(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * 查询剩余次数
     */
    public static void getLeftCount(String familyGroupId, final ResultCallback2<Integer> callback) {
        // Fetches the family's remaining count for small rooms.
        Map<String, String> params = new HashMap<>();
        params.put("familyGroupId", familyGroupId);
        HttpUtils.post(ApiUrls.leftCountFamilySmallRoomUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg = "";
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    msg = object.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        // optInt returns 0 for a missing key, so an absent "leftCount" reports a
                        // count of 0 as success.
                        int count = dataObject.optInt("leftCount");
                        if (callback != null)
                            callback.onSuccess(count);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "数据异常";
                }

                if (callback != null)
                    callback.onFailure(-1, msg);
            }
        });
    }

    /**
     * 查询是否在家族中
     */
    public static void checkFamilyInside(String targetAccid, String familyGroupId, final SingleCallback<Boolean> callback) {
        // Checks whether targetAccid is inside the given family.
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        params.put("familyGroupId", familyGroupId);
        HttpUtils.post(ApiUrls.familyInsideQueryUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean isInside = false;
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        if (dataObject != null) {
                            // Only "status" equal to "1" means inside; other values, a missing key
                            // or any failure all give false.
                            isInside = TextUtils.equals("1", dataObject.optString("status"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onResult(isInside);
                }
            }
        });
    }

    /**
     * 查询家族公会房间入口
     */
    public static void getRoomEntry(String familyId, final boolean isLeague, final ResultCallback3<Boolean> callback) {
        // Chooses among three endpoints: the personal league url when isLeague is true, otherwise
        // the league centre url when familyId is empty and the league family url when it is not.
        Map<String, String> params = new HashMap<>();
        String url;
        if (isLeague) {
            url = ApiUrls.leaguePersonUrl;
        } else {
            if (TextUtils.isEmpty(familyId)) {
                url = ApiUrls.leagueCenterUrl;
            } else {
                url = ApiUrls.leagueFamilyUrl;
            }
        }
        // familyId is sent in every case, including when it is empty and selected the centre url.
        params.put("familyId", familyId);
        HttpUtils.post(url, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean show = false;
                String textOrRoomId = "";
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        if (dataObject != null) {
                            //公会入口返回文字(text)，家族返回roomId
                            textOrRoomId = isLeague ? dataObject.optString("text") : dataObject.optString("roomId");
                            //1是显示
                            show = TextUtils.equals("1", dataObject.optString("show"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    // Every outcome goes through the same two-argument overload; failures arrive
                    // as false with an empty string.
                    callback.onResult(show, textOrRoomId);
                }
            }
        });
    }

    /**
     * 查看规则是否同意
     */
    public static void getAgreeRule(final ResultCallback2<Boolean> callback) {
        // Asks whether the current user agreed to rule type "1".
        Map<String, String> params = new HashMap<>();
        params.put("ruleType", "1");
        HttpUtils.post(ApiUrls.ruleAgreeUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("200".equals(object.optString("code"))) {
                        JSONObject dataObject = object.optJSONObject("data");
                        if (callback != null) {
                            // "isAgree" equal to "1" means agreed; a missing key gives false,
                            // still through onSuccess.
                            callback.onSuccess(TextUtils.equals(dataObject.optString("isAgree"), "1"));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null)
                    callback.onFailure(-1, "");
            }
        });
    }

    /**
     * 获取快速退出状态
     */
    public static void getFastQuitStatus(String groupType, String groupId
            , final ResultCallback3<Boolean> callback) {
        // Only the group id is sent, under "familyGroupId"; the groupType argument is not included
        // in the request.
        Map<String, String> reMap = new HashMap<>();
        reMap.put("familyGroupId", groupId);
        HttpUtils.post(ApiUrls.fastQuitStatusUrl, reMap, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg = "网络异常!";
                String errorCode = "";
                try {
                    JSONObject object = new JSONObject(result);
                    errorCode = object.optString("code");
                    msg = object.optString("msg", "网络异常!");
                    if (TextUtils.equals(errorCode, "200")) {
                        JSONObject dataObject = object.optJSONObject("data");
                        if (callback != null) {
                            // canFastQuit 1 selects true; the remaining count is sent as a string,
                            // so 3 arrives as "3" and a missing key as "0".
                            int canFastQuit = dataObject.optInt("canFastQuit");
                            int times = dataObject.optInt("remainTimes");
                            String timesStr = "" + times;
                            // The return sits inside the null check, so a null callback falls
                            // through to the failure branch, which is also guarded.
                            callback.onResult(canFastQuit == 1, timesStr);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null)
                    callback.onResult(StringHelper.parseIntOrZero(errorCode), msg);
            }
        });
    }

    /**
     * 普通退出(申请退出)
     */
    public static void applyQuit(String groupType, String groupId, final ResultCallback2<Boolean> callback) {
        // Requests a normal exit that needs approval, unlike leaveGroup, and shows no toast or
        // event.
        Map<String, String> reMap = new HashMap<>();
        reMap.put("groupType", groupType);
        reMap.put("groupId", groupId);
        HttpUtils.post(ApiUrls.applyQuitUrl, reMap, new StringCallback() {
            @Override
            public void onResult(String result) {
                String errorCode = "";
                String msg = "网络异常!";
                try {
                    JSONObject object = new JSONObject(result);
                    errorCode = object.optString("code");
                    msg = object.optString("msg", "网络异常!");
                    if (TextUtils.equals(errorCode, "200") && callback != null) {
                        callback.onSuccess(true);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null)
                    callback.onFailure(StringHelper.parseIntOrZero(errorCode), msg);
            }
        });
    }

    /**
     * 查询是否有待审核的申请列表
     */
    public static void hasPendingApply(String familyGroupId, final ResultCallback2<Boolean> callback) {
        // Asks how many requests await review in the family.
        Map<String, String> params = new HashMap<>();
        params.put("familyGroupId", familyGroupId);
        HttpUtils.post(ApiUrls.notVerifyQuitStatusUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean isInside = false;
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        if (dataObject != null) {
                            // Any "num" above 0 gives true; zero, a missing key or a parse failure
                            // gives false.
                            if (dataObject.optInt("num") > 0) {
                                isInside = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    // Failures are not reported separately; the callback always gets onSuccess,
                    // with false covering errors.
                    callback.onSuccess(isInside);
                }
            }
        });
    }

    /**
     * 查询待审批列表
     */
    public static void getUserInfoList(String familyGroupId, String pageParams
            , final ResultCallback3<List<FamilyMember>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("familyGroupId", familyGroupId);
        params.put("pageParams", pageParams);
        // Fetches one page of pending requests for the family.
        HttpUtils.post(ApiUrls.applyListUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    if ("200".equals(code)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        List<FamilyMember> list = null;
                        if (dataObject != null) {
                            // The list stays null when "data" is missing, and that null is handed
                            // to the success overload.
                            list = JsonUtils.parseList(dataObject.optString("userInfoList"), FamilyMember.class);
                        }
                        // The next-page cursor is read from the "desc" key of "data", not from
                        // "pageParams".
                        String pageParams = dataObject.optString("desc");
                        if (callback != null)
                            callback.onResult(list, pageParams);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null)
                    callback.onResult(-1, "");
            }
        });
    }

    /**
     * 同意申请
     */
    public static void addGroupItem(String familyGroupId, String groupType, String itemId
            , final ResultCallback2<Boolean> callback) {
        // The familyGroupId argument is sent as "groupId", and itemId identifies the request to
        // approve.
        Map<String, String> params = new HashMap<>();
        params.put("groupId", familyGroupId);
        params.put("groupType", groupType);
        params.put("itemId", itemId);
        HttpUtils.post(ApiUrls.agreeQuitUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean isSuccess = false;
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    // Success is just the code being "200"; the reply body is not otherwise read.
                    isSuccess = TextUtils.equals("200", code);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both outcomes go through onSuccess, with false for non-200 codes or a parse
                // failure.
                if (callback != null)
                    callback.onSuccess(isSuccess);
            }
        });
    }

    /**
     * 忽略申请
     */
    public static void removeItem(String familyGroupId, String groupType, String itemId
            , final ResultCallback2<Boolean> callback) {
        // Posts to rejectQuitUrl with the same keys as addGroupItem and handles the reply the same
        // way.
        Map<String, String> params = new HashMap<>();
        params.put("groupId", familyGroupId);
        params.put("groupType", groupType);
        params.put("itemId", itemId);
        HttpUtils.post(ApiUrls.rejectQuitUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean isSuccess = false;
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    isSuccess = TextUtils.equals("200", code);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // As in addGroupItem, false through onSuccess stands in for any failure.
                if (callback != null)
                    callback.onSuccess(isSuccess);
            }
        });
    }


    /**
     * Copies the flat group fields into a GroupInfo; groupObject must be non-null, and missing
     * keys read as empty strings or 0 through the opt getters.
     */
    public static GroupInfo parseGroupInfo(JSONObject groupObject) {
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setFamilyGroupId(groupObject.optString("familyGroupId"));
        groupInfo.setGroupId(groupObject.optString("groupId"));
        groupInfo.setGroupName(groupObject.optString("groupName"));
        groupInfo.setGroupCover(groupObject.optString("groupCover"));
        groupInfo.setGroupNotice(groupObject.optString("groupNotice"));
        groupInfo.setGroupType(groupObject.optString("groupType"));
        // The member count comes from the key "memberNum".
        groupInfo.setMemberCount(groupObject.optInt("memberNum"));
        // The nested owner is optional: a missing "ownerUserInfo" leaves the owner null through
        // parseOwnerInfo.
        groupInfo.setSmallGroupOwnerInfo(parseOwnerInfo(groupObject.optJSONObject("ownerUserInfo")));
        return groupInfo;
    }

    /**
     * Returns null for a null object, so callers can pass a possibly missing nested object
     * straight in.
     */
    public static GroupOwnerInfo parseOwnerInfo(JSONObject object) {
        if (object != null) {
            GroupOwnerInfo ownerInfo = new GroupOwnerInfo();
            ownerInfo.setAccid(object.optString("accid"));
            ownerInfo.setAge(object.optString("age"));
            ownerInfo.setHeadImage(object.optString("headImage"));
            ownerInfo.setInviteCode(object.optString("inviteCode"));
            ownerInfo.setNickName(object.optString("nickName"));
            ownerInfo.setSex(object.optString("sex"));
            return ownerInfo;
        }
        return null;
    }

    /**
     * Builds one member bean; isSmallGroup picks the set of role labels, while the raw role int is
     * always stored.
     */
    private static FamilyMember parseFamilyMember(JSONObject object, boolean isSmallGroup) {
        FamilyMember familyMember = new FamilyMember();
        familyMember.setAccid(object.optString("accid"));
        familyMember.setInviteCode(object.optString("inviteCode"));
        familyMember.setNickName(object.optString("nickName"));
        familyMember.setHeadImg(object.optString("headImg"));
        familyMember.setAge(object.optString("age"));
        familyMember.setSex(object.optString("sex"));

        familyMember.setCpLevel(object.optInt("cpLevel"));
        familyMember.setCpOtherHeadImg(object.optString("cpOtherHeadImg"));
        familyMember.setHost(object.optString("host"));

        familyMember.setSmallGroupName(object.optString("smallGroupName"));

        int role = object.optInt("role");
        // In a small group only two labels exist: small-group leader when
        // RoleUtils.isSmallGroupLeader accepts the role, otherwise member.
        if (isSmallGroup) {
            if (RoleUtils.isSmallGroupLeader(role))
                familyMember.setRoleName("小组长");
            else
                familyMember.setRoleName("成员");
        } else {
            // Role 1 is labelled family leader directly, ahead of the RoleUtils checks for deputy
            // and then elder; any other role is labelled member.
            if (role == 1) {
                familyMember.setRoleName("家族长");
            } else if (RoleUtils.isDeputy(role)) {
                familyMember.setRoleName("副族长");
            } else if (RoleUtils.isElder(role)) {
                familyMember.setRoleName("长老");
            } else {
                familyMember.setRoleName("成员");
            }
        }
        // The raw role is kept alongside the label so callers can test permissions without parsing
        // the text.
        familyMember.setRole(role);

        // The head frame is optional; without it setPropHeadFrame is not called.
        JSONObject frameObject = object.optJSONObject("propHeadFrame");
        if (frameObject != null) {
            familyMember.setPropHeadFrame(PropHeadFrame.parse(frameObject));
        }
        return familyMember;
    }


    /**
     * Callback for getFamilyDetail and getSmallGroupDetail: onSuccess gets the parsed
     * FamilyGroupDetail, and onFailure gets the server message, an empty string, or the
     * network-error text after a parse failure.
     */
    public interface FamilyGroupCallback {

        void onFailure(String msg);

        void onSuccess(FamilyGroupDetail info);
    }
}
