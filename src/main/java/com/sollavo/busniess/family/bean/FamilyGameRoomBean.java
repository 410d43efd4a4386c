/*
 * Serializable description of one game room: id, name, cover, optional game info, karaoke state
 * and the users held in mikeUserList. It has only plain getters and setters, and shares no state
 * with FamilyCPRoomBean even where field names match.
 */
package com.sollavo.busniess.family.bean;

import elvemex.CpRoomInfo.GameBaseInfo;
import elvemex.SongInfo;

import java.io.Serializable;
import java.util.List;

public class FamilyGameRoomBean implements Serializable {
    private KtvInfoVo ktvInfoVo;
    private String roomId;
    private GameBaseInfo gameBaseInfo;
    private String roomName;
    private String roomCover;
    /**
     * Each element is one MikeUserList object carrying a single accid and head image. The list may
     * be null or empty, since nothing here sets a default.
     */
    private List<MikeUserList> mikeUserList;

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

    public GameBaseInfo getGameBaseInfo() {
        return gameBaseInfo;
    }

    public void setGameBaseInfo(GameBaseInfo gameBaseInfo) {
        this.gameBaseInfo = gameBaseInfo;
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

    public List<MikeUserList> getMikeUserList() {
        return mikeUserList;
    }

    public void setMikeUserList(List<MikeUserList> mikeUserList) {
        this.mikeUserList = mikeUserList;
    }

    /**
     * Non-static inner class, so creating one requires an enclosing FamilyGameRoomBean instance.
     */
    public class MikeUserList implements Serializable {
        private String accid;
        private String headImage;

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }
    }

    /**
     * Has the same fields as FamilyCPRoomBean's KtvInfoVo but is a separate type, so an instance
     * of one cannot be assigned to the other.
     */
    public class KtvInfoVo implements Serializable {
        private SongInfo playSongVo;
        /**
         * Plain int count that stays 0 until set. It is not derived from playSongVo.
         */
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
