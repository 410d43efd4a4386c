/*
 * Holds one message: a numeric ID, its text content and an extra string, set only by the full
 * constructor; the no-argument constructor leaves 0 and nulls.
 */
package com.solrarix.client.ui.keyboard;

public class Message2 {
    private long messageId;
    private String content;
    private String extra;

    public long getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public Message2(long messageId, String content, String extra) {
        this.messageId = messageId;
        this.content = content;
        this.extra = extra;
    }

    public Message2() {}


}
