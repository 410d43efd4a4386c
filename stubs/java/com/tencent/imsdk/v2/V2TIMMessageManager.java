// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which cannot reach its server here: kept in memory.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Makes, sends, lists, reads, revokes and deletes messages. */
public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMTextElem e = new V2TIMTextElem();
        e.setText(text);
        return new V2TIMMessage(e);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMCustomElem e = new V2TIMCustomElem();
        e.setData(data);
        return new V2TIMMessage(e);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMMessage m = createCustomMessage(data);
        m.getCustomElem().setDescription(description);
        m.getCustomElem().setExtension(extension);
        return m;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(new V2TIMImageElem().setPath(imagePath));
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return new V2TIMMessage(new V2TIMSoundElem().set(soundPath, duration));
    }

    /** Sends to one user (receiver) or to a group (groupID). */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMManager m = V2TIMManager.getInstance();
        if (!m.checkLogin(callback)) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            return message.getMsgID();
        }
        int code = m.deliver(m.getLoginUser(), message, V2TIMManager.isEmpty(groupID) ? receiver : null,
                V2TIMManager.isEmpty(groupID) ? null : groupID);
        if (code != 0) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            if (callback != null) callback.onError(code, "send failed");
        } else if (callback != null) {
            // Progress is reported only once, at 100, in this stub; the SDK reports upload
            // progress for media messages as it goes.
            callback.onProgress(100);
            callback.onSuccess(message);
        }
        return message.getMsgID();
    }

    /** Keeps a message in one's own history with a user without sending it (a failed send, say). */
    public String insertC2CMessageToLocalStorage(V2TIMMessage message, String userID, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        return insertLocal(V2TIMConversation.V2TIM_C2C, message, userID, sender, callback);
    }

    public String insertGroupMessageToLocalStorage(V2TIMMessage message, String groupID, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        return insertLocal(V2TIMConversation.V2TIM_GROUP, message, groupID, sender, callback);
    }

    private String insertLocal(int type, V2TIMMessage message, String peer, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMManager m = V2TIMManager.getInstance();
        if (!m.checkLogin(callback)) return message.getMsgID();
        if (V2TIMManager.isEmpty(peer)) {
            if (callback != null) callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "no conversation");
            return message.getMsgID();
        }
        message.sender = V2TIMManager.isEmpty(sender) ? m.getLoginUser() : sender;
        if (type == V2TIMConversation.V2TIM_GROUP) {
            message.groupID = peer;
        } else {
            message.receiver = peer;
        }
        if (message.timestamp == 0) message.timestamp = System.currentTimeMillis() / 1000;
        boolean isNew = m.conversation(m.getLoginUser(), type, peer, false) == null;
        V2TIMConversation c = m.conversation(m.getLoginUser(), type, peer, true);
        if (!c.messages.contains(message)) c.messages.add(message);
        V2TIMManager.getConversationManager().notifyChanged(c, isNew);
        if (callback != null) callback.onSuccess(message);
        return message.getMsgID();
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(V2TIMConversation.V2TIM_C2C, userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(V2TIMConversation.V2TIM_GROUP, groupID, count, lastMsg, callback);
    }

    /** Newest first: up to count messages older than lastMsg (or the newest when it is null). */
    private void history(int type, String peer, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager m = V2TIMManager.getInstance();
        if (!m.checkLogin(callback)) return;
        List<V2TIMMessage> result = new ArrayList<>();
        V2TIMConversation c = m.conversation(m.getLoginUser(), type, peer, false);
        if (c != null) {
            int end = lastMsg == null ? c.messages.size() : c.messages.indexOf(lastMsg);
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(c.messages.get(i));
            }
        }
        callback.onSuccess(result);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead(V2TIMConversation.V2TIM_C2C, userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead(V2TIMConversation.V2TIM_GROUP, groupID, callback);
    }

    private void markRead(int type, String peer, V2TIMCallback callback) {
        V2TIMManager m = V2TIMManager.getInstance();
        if (!m.checkLogin(callback)) return;
        V2TIMConversation c = m.conversation(m.getLoginUser(), type, peer, false);
        if (c != null && c.unreadCount > 0) {
            for (V2TIMMessage msg : c.messages) {
                if (!msg.isSelf()) {
                    msg.read = true;
                    if (type == V2TIMConversation.V2TIM_C2C) msg.peerRead = true;
                }
            }
            c.unreadCount = 0;
            // No listener is told of the read here, whereas the SDK sends the C2C peer a read
            // receipt.
            V2TIMManager.getConversationManager().notifyChanged(c, false);
        }
        if (callback != null) callback.onSuccess();
    }

    /** Takes back one's own message: it stays in every history marked as revoked. */
    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        V2TIMManager m = V2TIMManager.getInstance();
        if (!m.checkLogin(callback)) return;
        if (msg == null || !msg.isSelf() || msg.status != V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
            if (callback != null) callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "cannot revoke this message");
            return;
        }
        // Only the status changes in this stub: no listener gets onRecvMessageRevoked and no time
        // limit is checked. The SDK tells the conversation's members and refuses messages past its
        // limit.
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        if (callback != null) callback.onSuccess();
    }

    /** Deletes messages from the logged-in user's histories only. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        V2TIMManager m = V2TIMManager.getInstance();
        if (!m.checkLogin(callback)) return;
        for (V2TIMConversation c : m.conversationsOf(m.getLoginUser())) {
            c.messages.removeAll(messages);
        }
        if (callback != null) callback.onSuccess();
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        clear(V2TIMConversation.V2TIM_C2C, userID, callback);
    }

    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
        clear(V2TIMConversation.V2TIM_GROUP, groupID, callback);
    }

    private void clear(int type, String peer, V2TIMCallback callback) {
        V2TIMManager m = V2TIMManager.getInstance();
        if (!m.checkLogin(callback)) return;
        V2TIMConversation c = m.conversation(m.getLoginUser(), type, peer, false);
        if (c != null) {
            c.messages.clear();
            c.unreadCount = 0;
            V2TIMManager.getConversationManager().notifyChanged(c, false);
        }
        if (callback != null) callback.onSuccess();
    }

    void notifyNew(V2TIMMessage msg) {
        for (V2TIMAdvancedMsgListener l : listeners) {
            l.onRecvNewMessage(msg);
        }
    }
}
