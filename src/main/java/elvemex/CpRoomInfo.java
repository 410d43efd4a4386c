/*
 * Data holder for a room card; its fields have getters only, so they come from the server's
 * response, and only the log entity is set in code. All values, age and sex included, stay strings
 * as sent.
 */
package elvemex;

import com.sollavo.busniess.screenlog.LogBaseEntity;

/**
 * A room card of the room lists (CP and game rooms) as the server sends it: the room, its host,
 * the user on the other seat and the game it plays. The log entity is set by the card that shows
 * it, so that its show and click logs carry the same batch fields.
 */
public class CpRoomInfo {
    private String id;
    private String accid;
    private String name;
    private String boyRoomName;
    private String cover;
    private String nickName;
    private String headImage;
    private String sex;
    private String age;
    private String status;
    /**
     * These nested records get no defaults here, so they are null whenever the response leaves
     * them out.
     */
    private OppositeUserInfo oppositeUserInfoDto;
    private GameBaseInfo gameBaseInfo;
    /**
     * The transient modifier keeps this out of serialized forms of the object; it is null until
     * the showing card sets it.
     */
    private transient LogBaseEntity logBaseEntity;

    /** The user on the room's other seat. */
    public static class OppositeUserInfo {
        private String nickName;
        private String headImage;
        private String sex;
        private String age;
        private String areas;
        private String grades;
        private String icon;

        public String getNickName() {
            return nickName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getAreas() {
            return areas;
        }

        public String getGrades() {
            return grades;
        }

        public String getIcon() {
            return icon;
        }
    }

    /** The game the room plays: its icon and the tip shown on the card. */
    public static class GameBaseInfo {
        private String gameIcon;
        private String toast;

        public String getGameIcon() {
            return gameIcon;
        }

        public String getToast() {
            return toast;
        }
    }

    public String getId() {
        return id;
    }

    public String getAccid() {
        return accid;
    }

    public String getName() {
        return name;
    }

    public String getBoyRoomName() {
        return boyRoomName;
    }

    public String getCover() {
        return cover;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getStatus() {
        return status;
    }

    public OppositeUserInfo getOppositeUserInfoDto() {
        return oppositeUserInfoDto;
    }

    public GameBaseInfo getGameBaseInfo() {
        return gameBaseInfo;
    }

    /**
     * Returns null until setLogBaseEntity has run; CpRoomPage sets it on every room of each loaded
     * page before adding it to the list.
     */
    public LogBaseEntity getLogBaseEntity() {
        return logBaseEntity;
    }

    public void setLogBaseEntity(LogBaseEntity logBaseEntity) {
        this.logBaseEntity = logBaseEntity;
    }
}
