package com.sollavo.busniess.family.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A family or small group as the family square, the room share menu and the message tab list it.
 */
public class FamilyGroupInfo implements Serializable {
    private String groupId;
    private String groupName;
    private String groupNotice;
    private String groupType;
    private String groupCover;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupCover() {
        return groupCover;
    }

    public void setGroupCover(String groupCover) {
        this.groupCover = groupCover;
    }

    public static FamilyGroupInfo parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        FamilyGroupInfo info = new FamilyGroupInfo();
        info.setGroupId(object.optString("groupId"));
        info.setGroupName(object.optString("groupName"));
        info.setGroupNotice(object.optString("groupNotice"));
        info.setGroupType(object.optString("groupType"));
        info.setGroupCover(object.optString("groupCover"));
        return info;
    }
}
