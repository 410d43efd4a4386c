/*
 * Serializable user profile built from a server JSON object by parse, which maps its keys onto
 * private fields reached through getters and setters. Room presence comes from a nested
 * inRoomStatus object and is tested through isInRoom; the avatar frame is parsed by PropHeadFrame.
 */
package elvemex;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserProfile2 implements Serializable {
    private String accId;
    private String inviteCode;
    private String avatar;
    private String nickName;
    private String age;
    private String gender;
    /**
     * Filled from cpInfo.cpType by parse; stays 0 when cpInfo is absent.
     */
    private int cpLevel;


    //房间信息
    private String roomId;//房间ID
    private String inRoom;//是否在房间 "1" 表示在
    /**
     * Not set by parse; only setInRoomStatus assigns it.
     */
    private String inRoomStatus;
    private PropHeadFrame propHeadFrame;

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getCpLevel() {
        return cpLevel;
    }

    public void setCpLevel(int cpLevel) {
        this.cpLevel = cpLevel;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getInRoom() {
        return inRoom;
    }

    public void setInRoom(String inRoom) {
        this.inRoom = inRoom;
    }

    public String getInRoomStatus() {
        return inRoomStatus;
    }

    public void setInRoomStatus(String inRoomStatus) {
        this.inRoomStatus = inRoomStatus;
    }

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }

    /**
     * True only for the exact string "1"; a null inRoom, as left when parse finds no inRoomStatus,
     * gives false rather than an exception.
     */
    public boolean isInRoom() {
        return TextUtils.equals("1",inRoom);
    }

    /**
     * optString gives an empty string for a missing key, so top-level string fields get "" when
     * absent, while fields from nested objects keep their defaults when those objects are missing.
     */
    public static UserProfile2 parse(JSONObject result) {
        UserProfile2 userProfile2 = new UserProfile2();
        userProfile2.setAccId(result.optString("accid"));
        userProfile2.setInviteCode(result.optString("inviteCode"));
        // JSON names differ from field names here: sex fills gender, and later headImage fills
        // avatar.
        userProfile2.setGender(result.optString("sex"));
        userProfile2.setAge(result.optString("age"));
        JSONObject cpInfoJsonObject = result.optJSONObject("cpInfo");
        if (cpInfoJsonObject!=null)
            userProfile2.setCpLevel(cpInfoJsonObject.optInt("cpType"));

        JSONObject inRoomStatusJsonObject = result.optJSONObject("inRoomStatus");
        // Both room fields come only from this nested object; without it roomId and inRoom remain
        // null.
        if (inRoomStatusJsonObject!=null) {
            userProfile2.setRoomId(inRoomStatusJsonObject.optString("roomId"));
            userProfile2.setInRoom(inRoomStatusJsonObject.optString("inRoom"));
        }
        userProfile2.setNickName(result.optString("nickName"));
        userProfile2.setAvatar(result.optString("headImage"));

        JSONObject propHeadFrameJsonObject = result.optJSONObject("propHeadFrame");
        // PropHeadFrame.parse runs only for a present object; otherwise the frame stays null.
        if (propHeadFrameJsonObject!=null) {
            userProfile2.setPropHeadFrame(PropHeadFrame.parse(propHeadFrameJsonObject));
        }
        return userProfile2;
    }
}
