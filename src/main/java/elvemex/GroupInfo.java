/*
 * Serializable holder with a getter and a setter for each field; nothing is checked, so ids, type
 * strings and names are stored exactly as given.
 */
package elvemex;

import java.io.Serializable;

/**
 * A family or small group: id, name, cover, notice and type ("1" family, "2" small group). A
 * small group also names its family; the owner info is null when the server leaves it out.
 */
public class GroupInfo implements Serializable {
    /**
     * Expected only for a small group; for a family it is left as whatever the source supplied,
     * possibly null.
     */
    private String familyGroupId;
    private String familyGroupName;
    private String groupId;
    private String groupName;
    private String groupCover;
    private String groupNotice;
    /**
     * Kept as a string; the values "1" and "2" are not checked here.
     */
    private String groupType;
    /**
     * The only non-string field, so it reads as 0 when it was never set.
     */
    private int memberCount;
    private GroupOwnerInfo smallGroupOwnerInfo;

    public String getFamilyGroupId() {
        return familyGroupId;
    }

    public void setFamilyGroupId(String familyGroupId) {
        this.familyGroupId = familyGroupId;
    }

    public String getFamilyGroupName() {
        return familyGroupName;
    }

    public void setFamilyGroupName(String familyGroupName) {
        this.familyGroupName = familyGroupName;
    }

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

    public String getGroupCover() {
        return groupCover;
    }

    public void setGroupCover(String groupCover) {
        this.groupCover = groupCover;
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

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public GroupOwnerInfo getSmallGroupOwnerInfo() {
        return smallGroupOwnerInfo;
    }

    public void setSmallGroupOwnerInfo(GroupOwnerInfo smallGroupOwnerInfo) {
        this.smallGroupOwnerInfo = smallGroupOwnerInfo;
    }
}
