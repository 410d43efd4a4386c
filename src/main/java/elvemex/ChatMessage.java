package elvemex;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * The chat message under the name that the chat lists, holders and senders use: MessageInfo with
 * the further names those callers read it by.
 */
public class ChatMessage extends MessageInfo {
    private int subStatus;
    private int sendStatus;
    private int displayState;
    private String remoteUrl;
    private int errorCode;
    private String msgId;
    /** The file of a sound, image or video message on this device. */
    private String localPath;
    private int childTipsType;

    public V2TIMMessage getV2Message() {
        return getMessage();
    }

    public void setV2Message(V2TIMMessage message) {
        setMessage(message);
    }

    public V2TIMMessage getBody() {
        return getMessage();
    }

    /** The id set by setMsgId, else the IM message's own. */
    public String getMsgId() {
        if (msgId != null) {
            return msgId;
        }
        return getMessage() == null ? null : getMessage().getMsgID();
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /** The code of a send that failed before the message left, as the sender checked it. */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getSenderId() {
        return getSender();
    }

    public boolean isMine() {
        return isSelf();
    }

    public boolean isGroup() {
        return !TextUtils.isEmpty(getGroupId()) || getMessage() != null && !TextUtils.isEmpty(getMessage().getGroupID());
    }

    /** The send state (1 sending, 2 sent, 3 failed); status holds an image's width. */
    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int status) {
        this.sendStatus = status;
    }

    /** The row kind that a chat list shows this message as: its sort key, when one is set. */
    public boolean hasViewType() {
        return getSortKey() != 0;
    }

    public int getViewType() {
        return getSortKey();
    }

    /** Whether the text holds a #topic# (StringHelper's hash topics). */
    public boolean hasHashTopics() {
        return getUserData() != null && !StringHelper.extractHashTopics(getUserData().toString()).isEmpty();
    }

    /** A message with no kind of its own shows as a plain text row. */
    public int getDefaultViewType() {
        return 0;
    }

    /** Where an image message's picture was uploaded to. */
    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setSubStatus(int subStatus) {
        this.subStatus = subStatus;
    }

    /** The sub-status set above (a recalled message's 275), read as the message's sub-type. */
    public int getSubType() {
        return subStatus;
    }

    public void setDisplayState(int displayState) {
        this.displayState = displayState;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** The kind of a group tips message (member joined, muted, ...). */
    public void setChildTipsType(int childTipsType) {
        this.childTipsType = childTipsType;
    }
}
