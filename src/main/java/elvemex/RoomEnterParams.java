/*
 * Serializable set of entry settings, filled through setters by whoever opens the room and read
 * back by the room screen once the intent is unpacked. No value is checked or defaulted here, so
 * unset strings are null, ints 0 and booleans false.
 */
package elvemex;

import java.io.Serializable;

/**
 * How a room is entered: the room (or an invite code that leads to it), where the entry comes
 * from, the password and the user that is followed in. It travels in the room screen's intent.
 * checkPassword asks for the room's password check before entering.
 */
public class RoomEnterParams implements Serializable {
    /**
     * The room to enter; inviteCode is the other way to reach the room.
     */
    private String id;
    /**
     * Where the entry comes from, refined by subEnterSource; 0 in either field means it was never
     * set.
     */
    private int enterSource;
    private int subEnterSource;
    /**
     * Passed along with the entry unchanged; nothing in this class reads or checks it.
     */
    private String dispatchBatchId;
    /**
     * The password the user typed for a locked room; it is null when none was given.
     */
    private String roomPassword;
    private boolean familyOwner;
    private String inviteCode;
    /**
     * These three fields describe the user being followed in: nickname, invite code and account
     * id.
     */
    private String targetNickName;
    private String targetInviteCode;
    private String targetAccId;
    private boolean checkPassword;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getEnterSource() {
        return enterSource;
    }

    public void setEnterSource(int enterSource) {
        this.enterSource = enterSource;
    }

    public int getSubEnterSource() {
        return subEnterSource;
    }

    public void setSubEnterSource(int subEnterSource) {
        this.subEnterSource = subEnterSource;
    }

    public String getDispatchBatchId() {
        return dispatchBatchId;
    }

    public void setDispatchBatchId(String dispatchBatchId) {
        this.dispatchBatchId = dispatchBatchId;
    }

    public String getRoomPassword() {
        return roomPassword;
    }

    public void setRoomPassword(String roomPassword) {
        this.roomPassword = roomPassword;
    }

    public boolean isFamilyOwner() {
        return familyOwner;
    }

    public void setFamilyOwner(boolean familyOwner) {
        this.familyOwner = familyOwner;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getTargetNickName() {
        return targetNickName;
    }

    public void setTargetNickName(String targetNickName) {
        this.targetNickName = targetNickName;
    }

    public String getTargetInviteCode() {
        return targetInviteCode;
    }

    public void setTargetInviteCode(String targetInviteCode) {
        this.targetInviteCode = targetInviteCode;
    }

    public String getTargetAccId() {
        return targetAccId;
    }

    public void setTargetAccId(String targetAccId) {
        this.targetAccId = targetAccId;
    }

    public boolean isCheckPassword() {
        return checkPassword;
    }
}
