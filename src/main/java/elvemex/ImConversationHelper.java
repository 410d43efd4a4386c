/*
 * Loads up to 20 history messages of a one-to-one or group conversation from the IM SDK, keeps the
 * first that is neither a group tip nor deleted, and reads the "mType" from its custom element
 * JSON into a LastMessageInfo.
 */
package elvemex;

import com.sollavo.busniess.im.message.LastMessageInfo;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.json.JSONObject;

import java.util.List;

/**
 * Reads a conversation's latest message, which the next message sent in it names (its id, time,
 * sender and "mType").
 */
public class ImConversationHelper {

    /**
     * The consumer always gets an answer: with no message (or when the IM is not reachable) the
     * last type is -1.
     */
    public static void fetchConversation(String id, boolean isGroup, final Consumer<LastMessageInfo> consumer) {
        V2TIMValueCallback<List<V2TIMMessage>> callback = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                LastMessageInfo info = new LastMessageInfo();
                // Starting at -1 means an empty list, or 20 skipped messages, reports no last
                // message.
                info.setLastMessageType(-1);
                for (V2TIMMessage message : messages) {
                    if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS
                            || message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) {
                        // Group tips and deleted messages are passed over; the first remaining
                        // message in list order is taken.
                        continue;
                    }
                    info.setLastMessage(message);
                    info.setLastV2Mid(message.getMsgID());
                    info.setLastMessageType(messageType(message));
                    break;
                }
                consumer.accept(info);
            }

            @Override
            public void onError(int code, String desc) {
                LastMessageInfo info = new LastMessageInfo();
                info.setLastMessageType(-1);
                // On error only the type is set, so the last message and its id stay unset.
                consumer.accept(info);
            }
        };
        // isGroup decides whether id is read as a group id or a user id; at most 20 messages are
        // asked for.
        if (isGroup) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(id, 20, null, callback);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(id, 20, null, callback);
        }
    }

    /** The "mType" that a message's custom element carries; 0 when it carries none. */
    private static int messageType(V2TIMMessage message) {
        // The walk starts at the custom element, else at the first non-null of text, image and
        // sound, and reaches each later element through getNextElem.
        V2TIMElem first = message.getCustomElem();
        V2TIMElem[] firsts = {message.getTextElem(), message.getImageElem(), message.getSoundElem()};
        for (V2TIMElem e : firsts) {
            if (first == null) first = e;
        }
        for (V2TIMElem elem = first; elem != null; elem = elem.getNextElem()) {
            if (elem instanceof V2TIMCustomElem && ((V2TIMCustomElem) elem).getData() != null) {
                try {
                    // Data bytes are decoded with the platform default charset; invalid JSON is
                    // skipped and the walk goes on to the next element.
                    JSONObject json = new JSONObject(new String(((V2TIMCustomElem) elem).getData()));
                    if (json.has("mType")) {
                        // optInt gives 0 when "mType" is present but not a number.
                        return json.optInt("mType");
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return 0;
    }
}
