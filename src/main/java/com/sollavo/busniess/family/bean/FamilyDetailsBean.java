/*
 * Serializable snapshot of a family's details: its main group record, a group list, the caller's
 * small-group membership (flag, id and name), two counts, a member list and an int role. Accessors
 * only read or write fields, and the flag, id and name are not kept consistent with each other
 * here.
 */
package com.sollavo.busniess.family.bean;

import java.io.Serializable;
import java.util.List;

public class FamilyDetailsBean implements Serializable{
    /**
     * Unqualified FamilyGroupInfo names a type in this package, not the static class nested in
     * JoinFamilyInfo. The two are not interchangeable without a conversion.
     */
    private FamilyGroupInfo familyGroupInfo ;
    private List<FamilyGroupInfo> groupList;
    private boolean inSmallGroup;
    private String smallGroupId;
    /**
     * Like familyMemberNum below, this count is held apart from the lists. Neither count is
     * computed from a list size, so a count and its list can disagree.
     */
    private int smallGroupNum;
    private int familyMemberNum;
    private List<FamilyMemberInfo> familyMemberList;
    /**
     * Kept as an int here, while JoinFamilyInfo keeps role as a String.
     */
    private int memberRole;
    private String smallGroupName;

    public String getSmallGroupName() {
        return smallGroupName;
    }

    public void setSmallGroupName(String smallGroupName) {
        this.smallGroupName = smallGroupName;
    }

    public int getMemberRole() {
        return memberRole;
    }

    public void setMemberRole(int memberRole) {
        this.memberRole = memberRole;
    }

    public List<FamilyMemberInfo> getFamilyMemberList() {
        return familyMemberList;
    }

    public void setFamilyMemberList(List<FamilyMemberInfo> familyMemberList) {
        this.familyMemberList = familyMemberList;
    }

    public int getFamilyMemberNum() {
        return familyMemberNum;
    }

    public void setFamilyMemberNum(int familyMemberNum) {
        this.familyMemberNum = familyMemberNum;
    }


    public int getSmallGroupNum() {
        return smallGroupNum;
    }

    public void setSmallGroupNum(int smallGroupNum) {
        this.smallGroupNum = smallGroupNum;
    }


    public FamilyGroupInfo getFamilyGroupInfo() {
        return familyGroupInfo;
    }

    public void setFamilyGroupInfo(FamilyGroupInfo familyGroupInfo) {
        this.familyGroupInfo = familyGroupInfo;
    }

    public List<FamilyGroupInfo> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<FamilyGroupInfo> groupList) {
        this.groupList = groupList;
    }

    public boolean isInSmallGroup() {
        return inSmallGroup;
    }

    public void setInSmallGroup(boolean inSmallGroup) {
        this.inSmallGroup = inSmallGroup;
    }

    public String getSmallGroupId() {
        return smallGroupId;
    }

    public void setSmallGroupId(String smallGroupId) {
        this.smallGroupId = smallGroupId;
    }
}
