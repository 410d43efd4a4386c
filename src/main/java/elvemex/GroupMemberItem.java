/*
 * Holds one member's details, built from a JSON object by parse. Age, sex and invite code have
 * getters but no setters, so only parse fills them.
 */
package elvemex;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One row of a member search or member page: who the member is, and whether the row is checked
 * in a selection list.
 */
public class GroupMemberItem implements Serializable {
    private String accId;
    private String nickName;
    private String headImg;
    private String age;
    private String sex;
    private String inviteCode;
    /**
     * Not read from JSON; parse leaves it false, and only setChecked changes it.
     */
    private boolean checked;

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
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

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * optString returns an empty string for a missing key, so a missing key leaves its field empty
     * rather than null; the id is read from the lower-case key "accid".
     */
    public static GroupMemberItem parse(JSONObject object) {
        GroupMemberItem item = new GroupMemberItem();
        item.accId = object.optString("accid");
        item.nickName = object.optString("nickName");
        item.headImg = object.optString("headImg");
        item.age = object.optString("age");
        item.sex = object.optString("sex");
        item.inviteCode = object.optString("inviteCode");
        return item;
    }
}
