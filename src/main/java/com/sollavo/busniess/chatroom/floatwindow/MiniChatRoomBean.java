/*
 * Holds the cover, animated background and room id shown by the mini floating room. A non-empty
 * svgaBg makes the close action clear a parser cache, and the class is Serializable for Java
 * serialization.
 */
package com.sollavo.busniess.chatroom.floatwindow;

import java.io.Serializable;

public class MiniChatRoomBean implements Serializable {
    private String cover;

    private String svgaBg;

    private String roomId;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSvgaBg() {
        return svgaBg;
    }

    public void setSvgaBg(String svgaBg) {
        this.svgaBg = svgaBg;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
