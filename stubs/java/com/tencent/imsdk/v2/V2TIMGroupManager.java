// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which cannot reach its server here: kept in memory.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** Group profiles and members. */
public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    /** One result a group: code 0 with its profile, or the error of an unknown group. */
    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        V2TIMManager m = V2TIMManager.getInstance();
        if (!m.checkLogin(callback)) return;
        List<V2TIMGroupInfoResult> result = new ArrayList<>();
        for (String id : groupIDList) {
            V2TIMGroupInfo g = m.groups.get(id);
            result.add(g == null ? new V2TIMGroupInfoResult(V2TIMManager.ERR_GROUP_NOT_FOUND, "group not found", null)
                    : new V2TIMGroupInfoResult(0, "", g));
        }
        callback.onSuccess(result);
    }

    /** Changes the name, notice, introduction or face of a group whose member one is; members get a tips message. */
    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        V2TIMManager m = V2TIMManager.getInstance();
        if (!m.checkLogin(callback)) return;
        V2TIMGroupInfo g = info == null ? null : m.groups.get(info.groupID);
        // Any member may change the profile here, while the SDK allows only the owner or an admin
        // to change it in most group types.
        if (g == null || !g.members.contains(m.getLoginUser())) {
            if (callback != null) callback.onError(g == null ? V2TIMManager.ERR_GROUP_NOT_FOUND : V2TIMManager.ERR_NOT_GROUP_MEMBER, "cannot change group");
            return;
        }
        V2TIMGroupTipsElem tips = new V2TIMGroupTipsElem(V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE, g.groupID, m.member(g, m.getLoginUser()));
        if (info != g) {
            if (info.groupName != null) {
                g.groupName = info.groupName;
                tips.groupChangeInfoList.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME, info.groupName));
            }
            if (info.introduction != null) {
                g.introduction = info.introduction;
                tips.groupChangeInfoList.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_INTRODUCTION, info.introduction));
            }
            if (info.notification != null) {
                g.notification = info.notification;
                tips.groupChangeInfoList.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION, info.notification));
            }
            if (info.faceUrl != null) {
                g.faceUrl = info.faceUrl;
                tips.groupChangeInfoList.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_FACE_URL, info.faceUrl));
            }
        }
        if (!tips.groupChangeInfoList.isEmpty()) {
            m.deliver(m.getLoginUser(), new V2TIMMessage(tips), null, g.groupID);
        }
        if (callback != null) callback.onSuccess();
    }

    public void getGroupMemberList(String groupID, V2TIMValueCallback<List<V2TIMGroupMemberInfo>> callback) {
        // Every member comes back at once with no filter; the SDK's getGroupMemberList takes a
        // filter and a sequence, and pages its result.
        V2TIMManager m = V2TIMManager.getInstance();
        if (!m.checkLogin(callback)) return;
        V2TIMGroupInfo g = m.groups.get(groupID);
        if (g == null) {
            callback.onError(V2TIMManager.ERR_GROUP_NOT_FOUND, "group not found");
            return;
        }
        List<V2TIMGroupMemberInfo> result = new ArrayList<>();
        for (String id : g.members) {
            result.add(m.member(g, id));
        }
        callback.onSuccess(result);
    }
}
