// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which cannot reach its server here: kept in memory.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** One user's conversation with a peer or a group: its messages and how many are unread. */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    final String owner;
    final int type;
    final String peer;
    final List<V2TIMMessage> messages = new ArrayList<>();
    int unreadCount;

    V2TIMConversation(String owner, int type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    static String idOf(int type, String peer) {
        return (type == V2TIM_GROUP ? "group_" : "c2c_") + peer;
    }

    public String getConversationID() {
        return idOf(type, peer);
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return type == V2TIM_C2C ? peer : null;
    }

    public String getGroupID() {
        return type == V2TIM_GROUP ? peer : null;
    }

    /** The peer's nickname or the group's name, else the id. */
    public String getShowName() {
        V2TIMManager m = V2TIMManager.getInstance();
        String name = null;
        if (type == V2TIM_GROUP) {
            V2TIMGroupInfo g = m.groups.get(peer);
            name = g == null ? null : g.groupName;
        } else {
            V2TIMUserFullInfo u = m.profiles.get(peer);
            name = u == null ? null : u.nickName;
        }
        return name == null || name.isEmpty() ? peer : name;
    }

    public String getFaceUrl() {
        V2TIMManager m = V2TIMManager.getInstance();
        if (type == V2TIM_GROUP) {
            V2TIMGroupInfo g = m.groups.get(peer);
            return g == null ? null : g.faceUrl;
        }
        V2TIMUserFullInfo u = m.profiles.get(peer);
        return u == null ? null : u.faceUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
