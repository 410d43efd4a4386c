// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which cannot reach its server here: kept in memory.
package com.tencent.imsdk.v2;

/**
 * Not in the SDK: the service side of this stand-in, where the others in a chat act - what other
 * clients and the app's server would do through Tencent's service (a peer's reply, a member
 * joining, a profile set).
 */
public final class V2TIMServiceSide {
    private V2TIMServiceSide() {
    }

    /** Another user sends a message to receiver (or to groupID); 0 or an error code. */
    public static int send(String sender, V2TIMMessage message, String receiver, String groupID) {
        return V2TIMManager.getInstance().deliver(sender, message, groupID == null ? receiver : null, groupID);
    }

    public static void setProfile(String userID, String nickName, String faceUrl) {
        V2TIMUserFullInfo u = V2TIMManager.getInstance().profile(userID);
        u.nickName = nickName;
        u.faceUrl = faceUrl;
    }

    /** Puts a user in a group, creating it (owned by that user) when it is new. */
    public static void addGroupMember(String groupID, String userID) {
        V2TIMManager m = V2TIMManager.getInstance();
        V2TIMGroupInfo g = m.groups.get(groupID);
        if (g == null) {
            g = new V2TIMGroupInfo();
            g.groupID = groupID;
            g.owner = userID;
            m.groups.put(groupID, g);
        }
        m.addMember(g, userID);
    }
}
