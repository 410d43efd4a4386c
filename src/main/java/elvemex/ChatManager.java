/*
 * Keeps one chat page's MessageStore in step with the IM service. The constructor subscribes a
 * receiver through ChatRouterImpl, so release must be called when the page closes, or the manager
 * keeps collecting messages. addMessage loads history pages into the store. The other methods
 * update, add or remove single rows by key, message id or position as sends progress.
 */
package elvemex;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.Collections;
import java.util.List;

/**
 * The messages of one chat page (a one-to-one chat or a group, CustomChatLayout): the history read
 * from the IM service a page at a time into the MessageStore that the page's list shows, and the
 * rows kept in step as messages are sent, saved, changed and deleted. A message's send status is
 * 1 while it is sent, 2 when sent and 3 when it failed.
 */
public class ChatManager {
    /**
     * The number of messages asked for per history page.
     */
    private static final int PAGE_SIZE = 20;
    private static final int STATUS_SENDING = 1;

    private final ChatInfo chatInfo;
    private final boolean group;
    /**
     * Replaced by a new store each time the latest page is reloaded, so callers must use the store
     * handed to the callback.
     */
    private MessageStore store = new MessageStore();

    /** A message that the IM service delivers to this chat (the peer's, a member's) joins its list. */
    private final ImMessageListener receiver = new ImMessageListener() {
        @Override
        public void onMessageReceived(V2TIMMessage message) {
            // A group message must carry this group's id; a one-to-one message must have no group
            // id and come from the peer, so the peer's group messages are skipped.
            boolean here = group ? chatInfo.getId().equals(message.getGroupID())
                    : TextUtils.isEmpty(message.getGroupID()) && chatInfo.getId().equals(message.getSender());
            if (here) {
                // a group's message that @mentions this user is kept for the @me list
                List<MessageInfo> rows = group ? ImMessageConverter.convertWithAtMention(message, true)
                        : ImMessageConverter.convertMessages(Collections.singletonList(message), false, peer(), true);
                for (MessageInfo row : rows) {
                    store.add(row);
                }
            }
        }
    };

    public ChatManager(ChatInfo chatInfo, boolean group) {
        this.chatInfo = chatInfo;
        this.group = group;
        ChatRouterImpl.addListener(receiver);
    }

    /** Whose messages, beside one's own, a single chat shows: its peer's (a group shows all). */
    private String peer() {
        return group ? null : chatInfo.getId();
    }

    /** Stops taking the chat's new messages (its page closed). */
    public void release() {
        ChatRouterImpl.removeListener(receiver);
    }

    public boolean isGroup() {
        return group;
    }

    /**
     * Loads the page of history before lastMessage, or the latest page into a new store when it is
     * null, and hands the store to the callback.
     */
    public void addMessage(final MessageInfo lastMessage, final ConversationCallback callback) {
        if (lastMessage == null) {
            store = new MessageStore();
        }
        // Captured so that a page arriving after a later reload still goes into the store it was
        // requested for, not the new one.
        final MessageStore target = store;
        // A null anchor asks the service for the newest page.
        V2TIMMessage last = lastMessage == null ? null : lastMessage.getMessage();
        V2TIMValueCallback<List<V2TIMMessage>> loaded = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                // the service gives the newest first; the list shows the oldest at the top
                Collections.reverse(messages);
                List<MessageInfo> rows = ImMessageConverter.convertMessages(messages, false, peer(), true);
                // A null conversion adds nothing, but the callback still gets the store.
                if (rows != null) {
                    target.insertAll(rows, true);
                }
                if (callback != null) {
                    callback.onSuccess(target);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError("ChatManager", code, desc);
                }
            }
        };
        if (group) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(chatInfo.getId(), PAGE_SIZE, last, loaded);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), PAGE_SIZE, last, loaded);
        }
    }

    /** A message changed on this device (its failure marks): its row is redrawn, or added when new. */
    public void saveMessage(MessageInfo message) {
        // updateMessage reports whether a row matched, and the add is skipped only then, so a
        // known message is redrawn rather than added a second time.
        if (!store.updateMessage(message)) {
            store.add(message);
        }
    }

    /** Deletes the message at the list position: from the IM service, then its row. */
    public void setMessageStatus(final int position, MessageInfo message) {
        V2TIMMessage imMessage = message.getMessage();
        // A message with no IM object has nothing to delete on the service, so its row goes at
        // once.
        if (imMessage == null) {
            store.removeAt(position);
            return;
        }
        V2TIMManager.getMessageManager().deleteMessages(Collections.singletonList(imMessage), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                store.removeAt(position);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /** The send status of a message in the list; false when it is not there. */
    public boolean setMessageStatus(MessageInfo message, int status) {
        // The status is set on the object even when no row matches and false is returned.
        message.setSendStatus(status);
        return store.updateMessage(message);
    }

    public boolean updateStatus(MessageInfo message, int status) {
        return setMessageStatus(message, status);
    }

    /**
     * A send's progress: a flag (the send starts: the message shows as being sent, added when new),
     * a status (2 sent, 3 failed), or null (its conversation was deleted: the row goes).
     */
    public void updateState(MessageInfo message, Object state) {
        if (state == null) {
            List<MessageInfo> rows = store.getMessages();
            // Matches by key and removes the first match only; an unknown key changes nothing.
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).getKey().equals(message.getKey())) {
                    store.removeAt(i);
                    return;
                }
            }
        } else if (state instanceof Integer) {
            setMessageStatus(message, (Integer) state);
        } else {
            // Any state that is neither null nor an Integer marks the message as being sent (1),
            // updating its row or adding it.
            message.setSendStatus(STATUS_SENDING);
            if (!store.updateMessage(message)) {
                store.add(message);
            }
        }
    }

    public MessageInfo findMessage(String msgId) {
        return store.findByMsgId(msgId);
    }

    public boolean updateMessage(MessageInfo message) {
        return store.updateMessage(message);
    }
}
