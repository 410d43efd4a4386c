/*
 * Static helpers over the IM SDK's group and conversation managers, all keyed by group id. The
 * conversation calls build the SDK's conversation id by prefixing group_, so 77 becomes group_77.
 * Results go back through the caller's V2TIMCallback where one is taken; the other helpers pass
 * null and ignore the outcome.
 */
package elvemex;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

/**
 * The IM groups and group conversations that the chats and rooms use, by group id.
 */
public class ConversationRepository {

    public static void joinGroup(String groupId, V2TIMCallback callback) {
        // Joins with an empty application message.
        V2TIMManager.getInstance().joinGroup(groupId, "", callback);
    }

    public static void quitGroup(String groupId) {
        V2TIMManager.getInstance().quitGroup(groupId, null);
    }

    /**
     * Opens the group's conversation, so that one who is not a member can read the group's chat.
     */
    public static void addConversation(String groupId, final V2TIMCallback callback) {
        // Success only means the conversation was fetched; the fetched conversation is dropped,
        // and the callback receives no data.
        V2TIMManager.getConversationManager().getConversation(conversationId(groupId), new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    /** Takes the group's conversation off the conversation list. */
    public static void removeConversation(String groupId) {
        V2TIMManager.getConversationManager().deleteConversation(conversationId(groupId), null);
    }

    public static void deleteConversation(String groupId, V2TIMCallback callback) {
        V2TIMManager.getConversationManager().deleteConversation(conversationId(groupId), callback);
    }

    /** Clears the group conversation's unread count: a member has opened the chat. */
    public static void clearConversation(String groupId) {
        // Marks messages read by the bare group id, not by the group_ conversation id.
        V2TIMManager.getMessageManager().markGroupMessageAsRead(groupId, null);
    }

    private static String conversationId(String groupId) {
        return "group_" + groupId;
    }
}
