// Stand-in for the Getui push SDK's pass-through message (com.igexin.sdk.message): a payload with
// the task and message ids that it came under.
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final String taskId;
    private final String messageId;
    private final byte[] payload;

    public GTTransmitMessage(String taskId, String messageId, byte[] payload) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
