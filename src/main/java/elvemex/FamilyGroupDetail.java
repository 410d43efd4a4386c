/*
 * Data holder with one getter and setter per field and no logic. Because it is Serializable, it
 * can travel in an Intent or Bundle. Java serialization then writes the family GroupInfo, both
 * lists and their elements along with it, so each of those must be serializable too.
 */
package elvemex;

import java.io.Serializable;
import java.util.List;

/**
 * What the family detail request returns: the family, the caller's role and small group, the
 * first members and the small groups.
 */
public class FamilyGroupDetail implements Serializable {
    private GroupInfo familyGroupInfo;
    private String smallGroupId;
    private String smallGroupName;
    /**
     * Number code for the caller's role; nothing here maps it to names.
     */
    private int memberRole;
    /**
     * Defaults to false, just as the counts default to 0 and the lists to null when unset.
     */
    private boolean inSmallGroup;
    /**
     * A count kept apart from familyMemberList, so it need not equal that list's size.
     */
    private int familyMemberNum;
    private int smallGroupNum;
    private List<FamilyMember> familyMemberList;
    /**
     * GroupInfo entries, the same type as the family itself.
     */
    private List<GroupInfo> groupList;

    public GroupInfo getFamilyGroupInfo() {
        return familyGroupInfo;
    }

    public void setFamilyGroupInfo(GroupInfo familyGroupInfo) {
        this.familyGroupInfo = familyGroupInfo;
    }

    public String getSmallGroupId() {
        return smallGroupId;
    }

    public void setSmallGroupId(String smallGroupId) {
        this.smallGroupId = smallGroupId;
    }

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

    public boolean isInSmallGroup() {
        return inSmallGroup;
    }

    public void setInSmallGroup(boolean inSmallGroup) {
        this.inSmallGroup = inSmallGroup;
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

    public List<FamilyMember> getFamilyMemberList() {
        return familyMemberList;
    }

    public void setFamilyMemberList(List<FamilyMember> familyMemberList) {
        this.familyMemberList = familyMemberList;
    }

    public List<GroupInfo> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupInfo> groupList) {
        this.groupList = groupList;
    }
}
