/*
 * Builds a seat or member-list user from a server JSON object with lenient reads, and keeps it as
 * a mutable bean for the room's views. Because optString and optInt are used, missing keys become
 * "" for strings and 0 for numbers, never null; only propSoundWave stays null when its key is
 * missing. age and selected are never read from JSON: age comes only from setAge, and selected is
 * local UI state.
 */
package elvemex;

import org.json.JSONObject;

/**
 * A user as a room shows them on a seat or in a member list.
 */
public class UserInfo {
    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImg;
    private String sex;
    private int age;
    private PropStyle propSoundWave;
    /**
     * UI state only; parse never sets it, so it starts false.
     */
    private boolean selected;
    private int showRoomCpIcon;
    private String liveRoomStyle;
    private int levelType;
    private String level;

    public static UserInfo parse(JSONObject json) {
        // A null object gives null rather than an empty user, so callers must check the result.
        if (json == null) {
            return null;
        }
        UserInfo user = new UserInfo();
        user.accid = json.optString("accid");
        user.inviteCode = json.optString("inviteCode");
        user.nickName = json.optString("nickName");
        user.headImg = json.optString("headImg");
        user.sex = json.optString("sex");
        // Parsed only when the value is an object; a missing or non-object value leaves the wave
        // style null.
        JSONObject wave = json.optJSONObject("propSoundWave");
        user.propSoundWave = wave == null ? null : PropStyle.parse(wave);
        // A seat's CP partner (SeatInfo's oppositeUser) carries the CP tag and level it shows.
        user.showRoomCpIcon = json.optInt("showRoomCpIcon");
        user.liveRoomStyle = json.optString("liveRoomStyle");
        user.levelType = json.optInt("levelType");
        // Read as text, so a numeric level such as 5 comes back as "5".
        user.level = json.optString("level");
        return user;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public PropStyle getPropSoundWave() {
        return propSoundWave;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getShowRoomCpIcon() {
        return showRoomCpIcon;
    }

    public String getLiveRoomStyle() {
        return liveRoomStyle;
    }

    public int getLevelType() {
        return levelType;
    }

    public String getLevel() {
        return level;
    }
}
