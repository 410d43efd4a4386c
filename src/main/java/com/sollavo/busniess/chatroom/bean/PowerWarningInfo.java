package com.sollavo.busniess.chatroom.bean;

import java.io.Serializable;

/**
 * One warning line that an admin can send to a seated user.
 */
public class PowerWarningInfo implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
