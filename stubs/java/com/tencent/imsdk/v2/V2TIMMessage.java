// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which cannot reach its server here: kept in memory.
package com.tencent.imsdk.v2;

/**
 * A message. One object is shared by the sender's and the receivers' conversations; whether it is
 * "self", and which peer it names, is read against the user logged in now.
 */
public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_MSG_STATUS_LOCAL_IMPORTED = 5;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;
    public static final int V2TIM_ELEM_TYPE_MERGER = 10;

    private static long nextId = 1;

    /**
     * One element per message in this stub; SDK messages can carry more, added with appendElem and
     * walked with getNextElem.
     */
    final V2TIMElem elem;
    String msgID;
    String sender;
    String receiver;
    String groupID;
    String nickName;
    String nameCard;
    String faceUrl;
    long timestamp;
    long seq;
    int status = V2TIM_MSG_STATUS_SENDING;
    boolean read;
    boolean peerRead;
    private String localCustomData;
    private int localCustomInt;

    V2TIMMessage(V2TIMElem elem) {
        this.elem = elem;
        this.msgID = "msg-" + (nextId++);
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    public String getMsgID() {
        return msgID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** The message's number in the service, counted from 1 as messages arrive. */
    public long getSeq() {
        return seq;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNameCard() {
        return nameCard;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** The other side of a one-to-one message; null in a group. */
    public String getUserID() {
        if (groupID != null) {
            return null;
        }
        return isSelf() ? receiver : sender;
    }

    public String getGroupID() {
        return groupID;
    }

    public boolean isSelf() {
        return sender == null || sender.equals(V2TIMManager.getInstance().getLoginUser());
    }

    public boolean isRead() {
        return isSelf() || read;
    }

    public boolean isPeerRead() {
        return peerRead;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        if (elem instanceof V2TIMTextElem) return V2TIM_ELEM_TYPE_TEXT;
        if (elem instanceof V2TIMCustomElem) return V2TIM_ELEM_TYPE_CUSTOM;
        if (elem instanceof V2TIMImageElem) return V2TIM_ELEM_TYPE_IMAGE;
        if (elem instanceof V2TIMSoundElem) return V2TIM_ELEM_TYPE_SOUND;
        if (elem instanceof V2TIMVideoElem) return V2TIM_ELEM_TYPE_VIDEO;
        if (elem instanceof V2TIMFileElem) return V2TIM_ELEM_TYPE_FILE;
        if (elem instanceof V2TIMLocationElem) return V2TIM_ELEM_TYPE_LOCATION;
        if (elem instanceof V2TIMFaceElem) return V2TIM_ELEM_TYPE_FACE;
        if (elem instanceof V2TIMGroupTipsElem) return V2TIM_ELEM_TYPE_GROUP_TIPS;
        if (elem instanceof V2TIMMergerElem) return V2TIM_ELEM_TYPE_MERGER;
        return V2TIM_ELEM_TYPE_NONE;
    }

    private <T extends V2TIMElem> T first(Class<T> type) {
        return type.isInstance(elem) ? type.cast(elem) : null;
    }

    public V2TIMTextElem getTextElem() {
        return first(V2TIMTextElem.class);
    }

    public V2TIMCustomElem getCustomElem() {
        return first(V2TIMCustomElem.class);
    }

    public V2TIMImageElem getImageElem() {
        return first(V2TIMImageElem.class);
    }

    public V2TIMSoundElem getSoundElem() {
        return first(V2TIMSoundElem.class);
    }

    public V2TIMVideoElem getVideoElem() {
        return first(V2TIMVideoElem.class);
    }

    public V2TIMFileElem getFileElem() {
        // In this stub a sound element is also a V2TIMFileElem, so the type check keeps sound
        // elements from being returned here. The SDK behaves the same way, since its sound element
        // is not a file element.
        return getElemType() == V2TIM_ELEM_TYPE_FILE ? first(V2TIMFileElem.class) : null;
    }

    public V2TIMLocationElem getLocationElem() {
        return first(V2TIMLocationElem.class);
    }

    public V2TIMFaceElem getFaceElem() {
        return first(V2TIMFaceElem.class);
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return first(V2TIMGroupTipsElem.class);
    }

    public V2TIMMergerElem getMergerElem() {
        return first(V2TIMMergerElem.class);
    }

    /** Local data: kept on this device only, never sent. */
    public String getLocalCustomData() {
        return localCustomData;
    }

    public void setLocalCustomData(String localCustomData) {
        this.localCustomData = localCustomData;
    }

    public int getLocalCustomInt() {
        return localCustomInt;
    }

    public void setLocalCustomInt(int localCustomInt) {
        this.localCustomInt = localCustomInt;
    }
}
