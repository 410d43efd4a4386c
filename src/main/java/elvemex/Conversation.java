/*
 * Extends ConversationInfo with two values that the loader fills in: the latest message, which may
 * be null, and the unread count, which stays 0 until it is set.
 */
package elvemex;

import com.sollavo.busniess.im.conversation.bean.ConversationInfo;

/**
 * A conversation of the message list, under the name the chat screens and the share dialogs use:
 * ConversationInfo.
 */
public class Conversation extends ConversationInfo {

    private MessageInfo lastMessage;

    /** The conversation's latest message, when the list has it. */
    public MessageInfo getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(MessageInfo lastMessage) {
        this.lastMessage = lastMessage;
    }

    private int unRead;

    /** How many of the conversation's messages are unread. */
    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }
}
