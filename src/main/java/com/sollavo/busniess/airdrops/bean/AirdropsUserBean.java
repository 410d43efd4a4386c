/*
 * Serializable holder of an accid, a nickname and a head image string; only getters exist, so each
 * field stays null unless deserialization sets it.
 */
package com.sollavo.busniess.airdrops.bean;

import java.io.Serializable;

/**
 * A user as an airdrop names them: its sender or a receiver.
 */
public class AirdropsUserBean implements Serializable {

    private String accid;
    private String nickName;
    private String headImage;

    public String getAccid() {
        return accid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }
}
