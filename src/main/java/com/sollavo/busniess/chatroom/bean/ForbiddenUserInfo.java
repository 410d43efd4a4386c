/*
 * Serializable holder of a user's accid, nickname and head image; the adapter reads getNickName
 * and getHeadImg, and fields with no value read as null.
 */
package com.sollavo.busniess.chatroom.bean;

import java.io.Serializable;

/**
 * A user whom the room's managers banned from speaking, as the room's ban list gives them.
 */
public class ForbiddenUserInfo implements Serializable {
    private String accid;
    private String nickName;
    private String headImg;

    public String getAccid() {
        return accid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }
}
