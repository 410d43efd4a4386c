/*
 * A mutable holder, filled by a third-party login and read when the app's own login request is
 * made. The profile fields are plain values. The platform user id is derived from the stored
 * AuthToken. The two confirmation flags are strings.
 */
package elvemex;

/**
 * What a third-party login (2 WeChat, 3 QQ) hands to the app's own login: the platform's
 * authorisation and the user's profile there, with the two confirmations that a retried login
 * carries ("1" once the user agreed).
 */
public class LoginInfo {
    private int platform;
    private AuthToken oauthToken;
    private int sex;
    private String nickname;
    private String unionid;
    private String figureurl;
    /**
     * Both flags start at "0" whichever constructor is used; only their setters change them.
     */
    private String reRegister = "0";
    private String del_destory_status = "0";

    public LoginInfo() {
    }

    /**
     * Leaves reRegister and del_destory_status at "0", so a first attempt carries neither
     * confirmation.
     */
    public LoginInfo(int platform, AuthToken oauthToken, int sex, String nickname, String unionid, String figureurl) {
        this.platform = platform;
        this.oauthToken = oauthToken;
        this.sex = sex;
        this.nickname = nickname;
        this.unionid = unionid;
        this.figureurl = figureurl;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    /**
     * There is no getter for the token itself; callers read its uid through getOpenId.
     */
    public void setOauthToken(AuthToken oauthToken) {
        this.oauthToken = oauthToken;
    }

    /**
     * The user's id on the platform, from its authorisation; null without one.
     */
    public String getOpenId() {
        return oauthToken == null ? null : oauthToken.getUid();
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getReRegister() {
        return reRegister;
    }

    public void setReRegister(String reRegister) {
        this.reRegister = reRegister;
    }

    public String getDel_destory_status() {
        return del_destory_status;
    }

    public void setDel_destory_status(String del_destory_status) {
        this.del_destory_status = del_destory_status;
    }
}
