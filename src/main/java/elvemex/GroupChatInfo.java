/*
 * Group chat data built on ChatInfo and tagged with type 2 at construction. Its fields are filled
 * through setters or by covertTIMGroupDetailInfo, which copies from a Tencent IM SDK group result.
 * getMemberCount derives the count from the member list when one is set. isOwner checks the stored
 * owner against the SDK's logged-in user.
 */
package elvemex;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.List;

public class GroupChatInfo extends ChatInfo {

    private String groupRoomId;
    private String groupName;
    private String notice;
    private int joinType;
    private String owner;
    private String groupType;
    private List<GroupMemberItem> memberDetails;
    private int memberCount;
    private boolean isVisitor;
    private String jumpUrl;

    public GroupChatInfo() {
        super();
        // Every instance gets chat type 2 as soon as it is built.
        setType(2);
    }

    public String getJumpUrl() {
        return jumpUrl;
    }


    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public boolean isVisitor() {
        return isVisitor;
    }

    public void setVisitor(boolean visitor) {
        isVisitor = visitor;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }


    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }


    public List<GroupMemberItem> getMemberDetails() {
        return memberDetails;
    }

    public void setMemberDetails(List<GroupMemberItem> memberDetails) {
        this.memberDetails = memberDetails;
    }


    /**
     * The list size wins over the stored count. A 3-item list with a stored count of 50 returns 3,
     * and an empty list returns 0.
     */
    public int getMemberCount() {
        if (memberDetails != null) {
            return memberDetails.size();
        } else {
            return memberCount;
        }
    }


    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * A null owner yields false, since String.equals(null) is false. Owner has no getter, so this
     * is the only way it is read.
     */
    public boolean isOwner() {
        return V2TIMManager.getInstance().getLoginUser().equals(owner);
    }


    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getGroupRoomId() {
        return groupRoomId;
    }

    public void setGroupRoomId(String groupRoomId) {
        this.groupRoomId = groupRoomId;
    }



    /**
     * Overwrites fields in place and returns this for chaining. The group name goes into both the
     * chat name and the group name. groupRoomId, visitor, jumpUrl and memberDetails are left
     * untouched. While memberDetails is non-null, the member count set here is ignored by
     * getMemberCount.
     */
    public GroupChatInfo covertTIMGroupDetailInfo(V2TIMGroupInfoResult groupInfo) {
        V2TIMGroupInfo imGroupInfo = groupInfo.getGroupInfo();
        setChatName(imGroupInfo.getGroupName());
        setGroupName(imGroupInfo.getGroupName());
        setId(imGroupInfo.getGroupID());
        setNotice(imGroupInfo.getNotification());
        setMemberCount(imGroupInfo.getMemberCount());
        setGroupType(imGroupInfo.getGroupType());
        setOwner(imGroupInfo.getOwner());
        // The SDK's group add option is stored as joinType.
        setJoinType(imGroupInfo.getGroupAddOpt());
        return this;
    }

}
