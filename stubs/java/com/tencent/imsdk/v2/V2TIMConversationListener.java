// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which cannot reach its server here: kept in memory.
package com.tencent.imsdk.v2;

import java.util.List;

/** Told when the logged-in user's conversations change. */
public abstract class V2TIMConversationListener {
    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }

    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
    }
}
