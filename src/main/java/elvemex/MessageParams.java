/*
 * Holds the parameters of one message as plain mutable fields, each with a getter and a setter. No
 * method checks, converts or links values, so every field keeps its Java default (0, false or
 * null) until its setter runs.
 */
package elvemex;

import java.io.Serializable;

/**
 * 消息参数类
 */
public class MessageParams implements Serializable {
    /**
     * Every field is a primitive or a String, so default Java serialization, enabled by
     * Serializable, can write the whole object with no extra code.
     */
    private int subType;//消息子类型
    private String imId;
    private int idType;

    /**
     * msgType is stored apart from messageType further down; setting one leaves the other
     * unchanged, so a reader must use the same field the sender set.
     */
    private int msgType;
    /**
     * noCheckMsgType is a String kept apart from the boolean noCheck; the class holds no rule
     * tying the two together.
     */
    private String noCheckMsgType;
    private String data;
    private String imagePath;
    private String audioPath;//音频
    /**
     * duration is stored exactly as given; no unit is checked or converted here.
     */
    private long duration;//时长
    private int childTipsType;

    /**
     * faceName, faceUrl and isRelativeFace are independent Strings; isRelativeFace is a String
     * rather than a boolean, so it can hold any text, not only true or false.
     */
    private String faceName;
    private String faceUrl;//头像链接
    private String isRelativeFace;

    private String toInviteCode;//接收者邀请码
    private String toAccId;
    private int otherSex;//对方性别

    /**
     * The last-prefixed fields are set one by one and nothing keeps them consistent; lastMId and
     * lastMId2 in particular are stored independently.
     */
    private int lastMType;
    private String lastMId;
    private String lastMId2;
    private String lastAccId;
    /**
     * lastMTime is a long and reads as 0 when it was never set.
     */
    private long lastMTime;
    private String roomId;

    private int messageType;
    /**
     * noCheck reads as false until setNoCheck(true) is called.
     */
    private boolean noCheck;

    /**
     * familyId and userFamilyId are separate values; setting one does not copy into the other.
     */
    private String familyId;
    private String userFamilyId;

    private String smallGroupId;
    /**
     * groupType is a String, so it accepts any text rather than a fixed set of values.
     */
    private String groupType;

    /**
     * Getters return the stored reference as is and setters assign directly, so a null passed to a
     * setter comes back as null from the matching getter.
     */
    public String getNoCheckMsgType() {
        return noCheckMsgType;
    }

    public void setNoCheckMsgType(String noCheckMsgType) {
        this.noCheckMsgType = noCheckMsgType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getChildTipsType() {
        return childTipsType;
    }

    public void setChildTipsType(int childTipsType) {
        this.childTipsType = childTipsType;
    }

    public String getToInviteCode() {
        return toInviteCode;
    }

    public void setToInviteCode(String toInviteCode) {
        this.toInviteCode = toInviteCode;
    }

    public String getToAccId() {
        return toAccId;
    }

    public void setToAccId(String toAccId) {
        this.toAccId = toAccId;
    }

    public int getOtherSex() {
        return otherSex;
    }

    public void setOtherSex(int otherSex) {
        this.otherSex = otherSex;
    }

    public int getLastMType() {
        return lastMType;
    }

    public void setLastMType(int lastMType) {
        this.lastMType = lastMType;
    }

    public String getLastMId() {
        return lastMId;
    }

    public void setLastMId(String lastMId) {
        this.lastMId = lastMId;
    }

    public String getLastMId2() {
        return lastMId2;
    }

    public void setLastMId2(String lastMId2) {
        this.lastMId2 = lastMId2;
    }

    public String getLastAccId() {
        return lastAccId;
    }

    public void setLastAccId(String lastAccId) {
        this.lastAccId = lastAccId;
    }

    public long getLastMTime() {
        return lastMTime;
    }

    public void setLastMTime(long lastMTime) {
        this.lastMTime = lastMTime;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getIsRelativeFace() {
        return isRelativeFace;
    }

    public void setIsRelativeFace(String isRelativeFace) {
        this.isRelativeFace = isRelativeFace;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isNoCheck() {
        return noCheck;
    }

    public void setNoCheck(boolean noCheck) {
        this.noCheck = noCheck;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getUserFamilyId() {
        return userFamilyId;
    }

    public void setUserFamilyId(String userFamilyId) {
        this.userFamilyId = userFamilyId;
    }

    public String getSmallGroupId() {
        return smallGroupId;
    }

    public void setSmallGroupId(String smallGroupId) {
        this.smallGroupId = smallGroupId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
