/*
 * Serializable holder for room jump data: id, cover, name, whether jumping is allowed, and a toast
 * text. Strings stay null and canJump stays false until set.
 */
package elvemex;

import java.io.Serializable;

public class RoomJumpInfo implements Serializable {

    private String roomId;
    private String roomCover;
    private String roomName;
    private boolean canJump;

    private String toast;

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomCover() {
        return roomCover;
    }

    public void setRoomCover(String roomCover) {
        this.roomCover = roomCover;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean isCanJump() {
        return canJump;
    }

    public void setCanJump(boolean canJump) {
        this.canJump = canJump;
    }


}
