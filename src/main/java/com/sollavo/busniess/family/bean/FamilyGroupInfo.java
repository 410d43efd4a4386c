/*
 * A Serializable holder of a group's id, name, notice, type and cover, all strings, with a getter
 * and a setter for each and no checks. Being Serializable, it can be put into Intent extras or a
 * Bundle.
 */
package com.sollavo.busniess.family.bean;

import java.io.Serializable;

/**
 * A family or small group as the family square, the room share menu and the message tab list it.
 */
public class FamilyGroupInfo implements Serializable {
    /**
     * Nothing validates the fields; each is null until its setter runs.
     */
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
}
