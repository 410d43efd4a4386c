/*
 * Serializable data holder for one room entry: its identity and look (id, name, cover, background
 * color), an optional game record, karaoke state and two lists of CP user records. Every accessor
 * only stores or returns its field, so nothing is validated, defaulted or derived here.
 */
package com.sollavo.busniess.family.bean;

import elvemex.CpRoomInfo.GameBaseInfo;
import elvemex.SongInfo;
import com.sollavo.busniess.mine.userprofile.UserProfileBean;

import java.io.Serializable;
import java.util.List;

public class FamilyCPRoomBean implements Serializable {
    private GameBaseInfo gameBaseInfo;
    private KtvInfoVo ktvInfoVo;
    private String roomId;
    private String roomName;
    private String roomCover;
    private String backgroundColor;
    /**
     * Kept separate from inRoomCpInfos. The bean does not check that either list is non-null, or
     * that one list is contained in the other.
     */
    private List<UserProfileBean.CPUserInfo> cpUserInfos;
    private List<UserProfileBean.CPUserInfo> inRoomCpInfos;

    public GameBaseInfo getGameBaseInfo() {
        return gameBaseInfo;
    }

    public void setGameBaseInfo(GameBaseInfo gameBaseInfo) {
        this.gameBaseInfo = gameBaseInfo;
    }

    public KtvInfoVo getKtvInfoVo() {
        return ktvInfoVo;
    }

    public void setKtvInfoVo(KtvInfoVo ktvInfoVo) {
        this.ktvInfoVo = ktvInfoVo;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomCover() {
        return roomCover;
    }

    public void setRoomCover(String roomCover) {
        this.roomCover = roomCover;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public List<UserProfileBean.CPUserInfo> getCpUserInfos() {
        return cpUserInfos;
    }

    public void setCpUserInfos(List<UserProfileBean.CPUserInfo> cpUserInfos) {
        // Stores the caller's list reference itself, so later changes to that list are visible
        // through getCpUserInfos.
        this.cpUserInfos = cpUserInfos;
    }

    public List<UserProfileBean.CPUserInfo> getInRoomCpInfos() {
        return inRoomCpInfos;
    }

    public void setInRoomCpInfos(List<UserProfileBean.CPUserInfo> inRoomCpInfos) {
        this.inRoomCpInfos = inRoomCpInfos;
    }

    /**
     * Non-static inner class, so creating an instance needs an enclosing FamilyCPRoomBean. It is
     * also a different type from the KtvInfoVo nested in FamilyGameRoomBean, even though the
     * fields match.
     */
    public class KtvInfoVo implements Serializable {
        private SongInfo playSongVo;
        private int orderSongCount;

        public int getOrderSongCount() {
            return orderSongCount;
        }

        public void setOrderSongCount(int orderSongCount) {
            this.orderSongCount = orderSongCount;
        }

        public SongInfo getPlaySongVo() {
            return playSongVo;
        }

        public void setPlaySongVo(SongInfo playSongVo) {
            this.playSongVo = playSongVo;
        }
    }
}
