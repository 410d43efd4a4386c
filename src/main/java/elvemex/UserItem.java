/*
 * A serializable invitor-list user. Its server fields are read-only, and only the log entity can
 * be set. The log entity is transient, so it is dropped when the item is serialized and reads back
 * as null afterwards.
 */
package elvemex;

import com.sollavo.busniess.screenlog.LogBaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A user in the game circle's invitor lists, as the server sends it.
 */
public class UserItem implements Serializable {
    private String accid;
    private String nickName;
    private String headImage;
    private String sex;
    /**
     * Age is held as a String, not a number.
     */
    private String age;
    private String id;
    private String inviteCode;
    /** 2 while the user is live in a room. */
    private int online;
    private String roomId;
    private String voiceSignature;
    private String voiceDuration;
    /**
     * Tags and game icons stay null, not empty lists, when they are never filled.
     */
    private List<String> tags;
    private List<GameIcon> gameIcons;
    /**
     * Not serialized with the item, so it must be set again on any copy that is read back.
     */
    private transient LogBaseEntity logBaseEntity;

    /** A game the user plays, shown by its icon. */
    public static class GameIcon implements Serializable {
        private String icon;

        public String getIcon() {
            return icon;
        }
    }

    public String getAccid() {
        return accid;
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

    public String getId() {
        return id;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getOnline() {
        return online;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getVoiceSignature() {
        return voiceSignature;
    }

    public String getVoiceDuration() {
        return voiceDuration;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<GameIcon> getGameIcons() {
        return gameIcons;
    }

    public LogBaseEntity getLogBaseEntity() {
        return logBaseEntity;
    }

    public void setLogBaseEntity(LogBaseEntity logBaseEntity) {
        this.logBaseEntity = logBaseEntity;
    }
}
