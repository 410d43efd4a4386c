// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which cannot reach its server here: kept in memory.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The logged-in user's conversation list and unread counts. */
public class V2TIMConversationManager {
    private final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMConversationManager() {
    }

    /** Newest conversation first. */
    public void getConversationList(V2TIMValueCallback<List<V2TIMConversation>> callback) {
        // The whole list comes back in one call here, while the SDK's getConversationList pages
        // through it with a sequence and a count.
        V2TIMManager m = V2TIMManager.getInstance();
        if (!m.checkLogin(callback)) return;
        List<V2TIMConversation> list = m.conversationsOf(m.getLoginUser());
        Collections.sort(list, new Comparator<V2TIMConversation>() {
            @Override
            public int compare(V2TIMConversation a, V2TIMConversation b) {
                return Long.compare(time(b), time(a));
            }
        });
        callback.onSuccess(list);
    }

    private static long time(V2TIMConversation c) {
        V2TIMMessage last = c.getLastMessage();
        return last == null ? 0 : last.timestamp;
    }

    /** "c2c_" + user id or "group_" + group id; a conversation not had yet is opened empty. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        V2TIMManager m = V2TIMManager.getInstance();
        if (!m.checkLogin(callback)) return;
        if (conversationID == null || !(conversationID.startsWith("c2c_") || conversationID.startsWith("group_"))) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "bad conversation id " + conversationID);
            return;
        }
        boolean group = conversationID.startsWith("group_");
        String peer = conversationID.substring(group ? 6 : 4);
        callback.onSuccess(m.conversation(m.getLoginUser(), group ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C, peer, true));
    }

    /** Removes the conversation and its history from the logged-in user's list. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        V2TIMManager m = V2TIMManager.getInstance();
        if (!m.checkLogin(callback)) return;
        m.removeConversation(m.getLoginUser(), conversationID);
        notifyUnread();
        if (callback != null) callback.onSuccess();
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        V2TIMManager m = V2TIMManager.getInstance();
        if (!m.checkLogin(callback)) return;
        callback.onSuccess(totalUnread());
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    private long totalUnread() {
        V2TIMManager m = V2TIMManager.getInstance();
        long total = 0;
        for (V2TIMConversation c : m.conversationsOf(m.getLoginUser())) {
            total += c.unreadCount;
        }
        return total;
    }

    void notifyChanged(V2TIMConversation c, boolean isNew) {
        List<V2TIMConversation> one = new ArrayList<>();
        one.add(c);
        for (V2TIMConversationListener l : listeners) {
            if (isNew) {
                l.onNewConversation(one);
            } else {
                l.onConversationChanged(one);
            }
        }
        // Fires on every change, even when the total stays the same; the SDK reports the total
        // only when it changes.
        notifyUnread();
    }

    private void notifyUnread() {
        long total = totalUnread();
        for (V2TIMConversationListener l : listeners) {
            l.onTotalUnreadMessageCountChanged(total);
        }
    }
}
