/*
 * Serializable holder passed to a chat screen. ChatManager uses the id as the IM user id for a
 * one-to-one chat and as the group id for a group, and compares it with each arriving message's
 * sender or group.
 */
package elvemex;

import java.io.Serializable;

/**
 * The other side of an open chat: its invite code (id), IM account, name, avatar, gender and the
 * room it is in, with where the chat was opened from.
 */
public class ChatInfo implements Serializable {
    /**
     * Must be set before a ChatManager is created for this chat, since the message filtering calls
     * equals on it.
     */
    private String id;
    private String accId;
    private String chatName;
    private String headUrl;
    private String remark;
    private int gender;
    private int type;
    /**
     * The room the other side is in, or null when none was set.
     */
    private String roomId;
    private String enterSource;
    private boolean enterAudioRoom;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getEnterSource() {
        return enterSource;
    }

    public void setEnterSource(String enterSource) {
        this.enterSource = enterSource;
    }

    public boolean isEnterAudioRoom() {
        return enterAudioRoom;
    }

    public void setEnterAudioRoom(boolean enterAudioRoom) {
        this.enterAudioRoom = enterAudioRoom;
    }
}
