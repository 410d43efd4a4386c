/*
 * Holds a snapshot of the latest message state: three integer type codes, the V2TIMMessage itself
 * and a separate mid string. Every member is a plain getter or setter with no validation, so
 * callers decide what the codes mean.
 */
package com.sollavo.busniess.im.message;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;

public class LastMessageInfo implements Serializable {
    /**
     * All three type codes start at 0 and keep that value until their setter runs.
     */
    private int lastMessageType = 0;
    private int replyLastMessageType = 0;
    private int sendMessageType = 0;
    // 最后一条消息
    private V2TIMMessage lastMessage;
    // 最后一条消息的 mid
    private String lastV2Mid;

    public int getLastMessageType() {
        return lastMessageType;
    }

    public void setLastMessageType(int lastMessageType) {
        this.lastMessageType = lastMessageType;
    }

    public int getReplyLastMessageType() {
        return replyLastMessageType;
    }

    public void setReplyLastMessageType(int replyLastMessageType) {
        this.replyLastMessageType = replyLastMessageType;
    }

    public int getSendMessageType() {
        return sendMessageType;
    }

    public void setSendMessageType(int sendMessageType) {
        this.sendMessageType = sendMessageType;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    /**
     * Replacing the message leaves lastV2Mid untouched; the two are set independently, so nothing
     * here keeps them in step.
     */
    public void setLastMessage(V2TIMMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastV2Mid() {
        return lastV2Mid;
    }

    public void setLastV2Mid(String lastV2Mid) {
        this.lastV2Mid = lastV2Mid;
    }
}
