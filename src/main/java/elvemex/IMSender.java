package elvemex;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

/**
 * Sends and takes back chat messages through the IM SDK's message manager.
 */
public class IMSender {

    /** Sends a message to one user. */
    public static String sendMessage(V2TIMMessage message, String userId, V2TIMSendCallback callback) {
        return V2TIMManager.getMessageManager().sendMessage(message, userId, null, callback);
    }

    /** Sends a room chat message to the room's IM group. */
    public static String sendRoomMessage(ChatMessage message, String groupId, V2TIMSendCallback<V2TIMMessage> callback) {
        return V2TIMManager.getMessageManager().sendMessage(message.getMessage(), null, groupId, callback);
    }

    /** Takes back one's own sent message; the callback may be null. */
    public static void revoke(V2TIMMessage message, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().revokeMessage(message, callback);
    }
}
