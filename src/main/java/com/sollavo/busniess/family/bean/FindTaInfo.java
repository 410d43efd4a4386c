/*
 * Serializable result describing a room to go to: its id, cover and name, whether a jump is
 * allowed, and a toast text.
 */
package com.sollavo.busniess.family.bean;

import java.io.Serializable;

public class FindTaInfo implements Serializable {
    private String roomId;
    private String roomCover;
    private String roomName;
    /**
     * Not tied to toast by this class. Both are set independently, and canJump is false until set.
     */
    private boolean canJump;
    private String toast;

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

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }
}
