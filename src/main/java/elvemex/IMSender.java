/*
 * Wraps the IM SDK's message manager in static calls: one-to-one and group sends return the string
 * the SDK returns, local inserts store a message without delivering it, and a process-wide set
 * marks senders whose messages are to be dropped. reportSend turns the values kept on a stopped
 * message into an ErrorReport.
 */
package elvemex;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends and takes back chat messages through the IM SDK's message manager.
 */
public class IMSender {

    /**
     * Concurrent so IM callbacks and UI code may add and check from different threads; entries are
     * only ever added, never removed, so a block lasts until the process ends.
     */
    private static final Set<String> blockedSenders = ConcurrentHashMap.newKeySet();

    /** Sends a message to one user. */
    public static String sendMessage(V2TIMMessage message, String userId, V2TIMSendCallback callback) {
        // A user id with a null group id makes this a one-to-one send.
        return V2TIMManager.getMessageManager().sendMessage(message, userId, null, callback);
    }

    /** Sends a message to a group. */
    public static String sendGroupMessage(V2TIMMessage message, String groupId, V2TIMSendCallback callback) {
        // A null user id with a group id sends to the whole group.
        return V2TIMManager.getMessageManager().sendMessage(message, null, groupId, callback);
    }

    /**
     * Reports a message that was stopped before it was sent: the code and reason kept on it, the
     * server's answer, and the sender's invite code.
     */
    public static void reportSend(V2TIMMessage message, String retMsg, String inviteCode) {
        ErrorReport report = new ErrorReport();
        report.setType(1);
        report.setEventName("im_send_pre_msg_error");
        // The code comes from the message's local custom int and the text from its local custom
        // data; content joins the two strings with a dash, e.g. "denied" and "AB12" give
        // "denied-AB12".
        report.setCode(String.valueOf(message.getLocalCustomInt()));
        report.setMessage(message.getLocalCustomData());
        report.setContent(retMsg + "-" + inviteCode);
        ReportUtil.send(report);
    }

    /** Sends a room chat message to the room's IM group. */
    public static String sendRoomMessage(MessageInfo message, String groupId, V2TIMSendCallback<V2TIMMessage> callback) {
        return V2TIMManager.getMessageManager().sendMessage(message.getMessage(), null, groupId, callback);
    }

    /** Keeps a message that was not sent in one's own history with a user. */
    public static String sendSavedMessage(V2TIMMessage message, String userId, String sender) {
        // The null last argument means the outcome of the insert is not heard; the returned string
        // is all the caller gets.
        return V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, userId, sender, null);
    }

    /** Keeps a message that was not sent in one's own history of a group. */
    public static String sendGroupSavedMessage(V2TIMMessage message, String groupId, String sender) {
        return V2TIMManager.getMessageManager().insertGroupMessageToLocalStorage(message, groupId, sender, null);
    }

    /** Messages from this sender are no longer handed on (ChatRouterImpl drops them). */
    public static void blockSender(String userId) {
        // A null id is ignored here and isBlocked answers false for null, so null never counts as
        // blocked.
        if (userId != null) {
            blockedSenders.add(userId);
        }
    }

    public static boolean isBlocked(String userId) {
        return userId != null && blockedSenders.contains(userId);
    }

    /** Deletes the stored copy of a message that failed, before it is sent again. */
    public static void recallMessage(V2TIMMessage message, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().deleteMessages(Collections.singletonList(message), callback);
    }

    /** Takes back one's own sent message; the callback may be null. */
    public static void revoke(V2TIMMessage message, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().revokeMessage(message, callback);
    }
}
