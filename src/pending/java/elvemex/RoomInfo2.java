/*
 * Holds room data for serialization: id, name, cover image, game info, karaoke state and the users
 * on the mic. KtvInfo and MikeUser are non-static inner classes, so each instance is bound to a
 * RoomInfo2. Serializing one also writes its enclosing room.
 */
package elvemex;

import java.io.Serializable;
import java.util.List;

public class RoomInfo2  implements Serializable {
    private String roomId;
    private String roomName;
    private String roomCover;
    private GameBaseInfo gameBaseInfo;
    /**
     * Stays null until set, like every other field here; callers must check before reading the
     * song data.
     */
    private KtvInfo ktvInfoVo;
    /**
     * Not initialised, so getMikeUserList returns null until a list is set.
     */
    private List<MikeUser> mikeUserList;

    public KtvInfo getKtvInfoVo() {
        return ktvInfoVo;
    }

    public void setKtvInfoVo(KtvInfo ktvInfoVo) {
        this.ktvInfoVo = ktvInfoVo;
    }

    /**
     * Created only through an enclosing room, for example room.new KtvInfo().
     */
    public class KtvInfo  implements Serializable{
        /**
         * Defaults to 0 when never set.
         */
        private int orderSongCount;
        private PlaySongVo playSongVo;

        public int getOrderSongCount() {
            return orderSongCount;
        }

        public void setOrderSongCount(int orderSongCount) {
            this.orderSongCount = orderSongCount;
        }

        public PlaySongVo getPlaySongVo() {
            return playSongVo;
        }

        public void setPlaySongVo(PlaySongVo playSongVo) {
            this.playSongVo = playSongVo;
        }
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

    /**
     * Like KtvInfo, needs an enclosing RoomInfo2 instance to be created.
     */
    public class MikeUser implements Serializable{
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

    public List<MikeUser> getMikeUserList() {
        return mikeUserList;
    }

    public void setMikeUserList(List<MikeUser> mikeUserList) {
        this.mikeUserList = mikeUserList;
    }

}
