/*
 * Holds the inputs of one moderation action in a chat room as plain fields with getters and
 * setters: room, target account and invite code, operation code and name, ban length, warning text
 * and a list of FlagLabel items. Nothing here validates or parses; callers fill it and read it
 * directly.
 */
package com.sollavo.busniess.chatroom.bean;

import java.io.Serializable;
import java.util.List;

import elvemex.FlagLabel;

public class MorePowerBean implements Serializable {

    private String mRoomId;//房间id
    private String mAccId;//用户账号
    private String mInviteCode;//用户邀请码
    private String opCode;//操作码
    private String opName;//操作名称
    /**
     * The ban length is kept as text, so callers convert it before doing arithmetic with it.
     */
    private String xMinute;//封禁时长
    private String warnContent;//警告内容

    /**
     * Returns the stored list itself, null until set, so edits made through it change this bean.
     */
    public List<FlagLabel> getPowerWarningInfoList() {
        return powerWarningInfoList;
    }

    public void setPowerWarningInfoList(List<FlagLabel> powerWarningInfoList) {
        this.powerWarningInfoList = powerWarningInfoList;
    }

    private List<FlagLabel> powerWarningInfoList;

    public String getmAccId() {
        return mAccId;
    }

    public void setmAccId(String mAccId) {
        this.mAccId = mAccId;
    }

    public String getmInviteCode() {
        return mInviteCode;
    }

    public void setmInviteCode(String mInviteCode) {
        this.mInviteCode = mInviteCode;
    }

    public String getmRoomId() {
        return mRoomId;
    }

    public void setmRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    public String getOpCode() {
        return opCode;
    }

    public void setOpCode(String opCode) {
        this.opCode = opCode;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public String getxMinute() {
        return xMinute;
    }

    public void setxMinute(String xMinute) {
        this.xMinute = xMinute;
    }

    public String getWarnContent() {
        return warnContent;
    }

    public void setWarnContent(String warnContent) {
        this.warnContent = warnContent;
    }
}
