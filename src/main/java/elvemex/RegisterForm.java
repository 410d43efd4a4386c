/*
 * A plain mutable bean with no validation. Setters accept any string, including null, so the
 * formats in the class comment must be kept by whoever fills it.
 */
package elvemex;

/**
 * What a new user fills in after the first login: nickname, sex ("1" man, "0" woman), birthday
 * (year-month-day), avatar url and the invite code of whoever invited them.
 */
public class RegisterForm {
    private String nickname;
    /**
     * Stored as the strings "1" or "0", not a number or enum. Other values pass unchecked.
     */
    private String sex;
    /**
     * Not parsed or checked here. The caller must supply the year-month-day form.
     */
    private String birthday;
    private String headImg;
    private String inviteCode;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
