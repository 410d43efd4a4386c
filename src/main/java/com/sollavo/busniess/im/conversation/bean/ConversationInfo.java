/*
 * Carries one conversation's display data for the message list. Fields are set one by one, and
 * nothing here is checked or derived.
 */
package com.sollavo.busniess.im.conversation.bean;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.List;

/**
 * One conversation of the message list: a user or a group, its title and icons, the peer's
 * profile, and whether it is pinned on top.
 */
public class ConversationInfo {
    private String id;
    private String title;
    /**
     * Held as a list of plain objects. The getter returns this list itself, not a copy.
     */
    private List<Object> iconUrlList;
    private boolean group;
    /**
     * This is independent of group here: nothing clears it when group is false.
     */
    private String groupType;
    private boolean top;
    /**
     * The Tencent IM SDK's full user profile of the peer, if one was set, and null otherwise.
     */
    private V2TIMUserFullInfo userProfile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Object> getIconUrlList() {
        return iconUrlList;
    }

    public void setIconUrlList(List<Object> iconUrlList) {
        this.iconUrlList = iconUrlList;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public V2TIMUserFullInfo getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(V2TIMUserFullInfo userProfile) {
        this.userProfile = userProfile;
    }
}
