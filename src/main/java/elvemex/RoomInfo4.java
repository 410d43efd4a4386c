/*
 * Serializable data holder for a room summary: id, name, cover and background colour, two CP
 * partner lists, and optional game and KTV sub-objects. Every field stays null, or 0 for the
 * count, until its setter is called, and nothing is validated.
 */
package elvemex;

import java.io.Serializable;
import java.util.List;

import elvemex.CpRoomInfo.GameBaseInfo;

public class RoomInfo4 implements Serializable {

    /**
     * This is the nested GameBaseInfo type from CpRoomInfo, so game details come from that class
     * rather than being defined here.
     */
    private GameBaseInfo gameBaseInfo;

    public GameBaseInfo getGameBaseInfo() {
        return gameBaseInfo;
    }

    public void setGameBaseInfo(GameBaseInfo gameBaseInfo) {
        this.gameBaseInfo = gameBaseInfo;
    }

    private KtvInfoVo ktvInfoVo;

    public KtvInfoVo getKtvInfoVo() {
        return ktvInfoVo;
    }

    public void setKtvInfoVo(KtvInfoVo ktvInfoVo) {
        this.ktvInfoVo = ktvInfoVo;
    }



    /**
     * Being a non-static inner class, each instance keeps a reference to its enclosing RoomInfo4.
     * It can only be constructed through such an instance, and Java serialization writes that
     * enclosing object along with it.
     */
    public class KtvInfoVo implements Serializable {

        /**
         * 点歌队列数量
         */
        private int orderSongCount;

        /**
         * 已点歌曲
         */
        private SongInfo playSongVo;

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

    private String roomId;
    private String roomName;
    private String roomCover;
    private String backgroundColor;
    /**
     * Both partner lists use the same CpPartner type. Setters store the caller's list and getters
     * return that same list, so changes made on either side are visible on the other.
     */
    private List<UserInfo4.CpPartner> cpUserInfos;
    private List<UserInfo4.CpPartner> inRoomCpInfos;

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

    public List<UserInfo4.CpPartner> getCpUserInfos() {
        return cpUserInfos;
    }

    public void setCpUserInfos(List<UserInfo4.CpPartner> cpUserInfos) {
        this.cpUserInfos = cpUserInfos;
    }

    public List<UserInfo4.CpPartner> getInRoomCpInfos() {
        return inRoomCpInfos;
    }

    public void setInRoomCpInfos(List<UserInfo4.CpPartner> inRoomCpInfos) {
        this.inRoomCpInfos = inRoomCpInfos;
    }

}
