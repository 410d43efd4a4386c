/*
 * Serializable, so it can be put in an Intent or Bundle; sex, platform and registration date have
 * setters only, so nothing in this class reads them back.
 */
package elvemex;

import java.io.Serializable;

/**
 * The user's account on one login platform (phone, WeChat, QQ...): its name, nickname, avatar,
 * sex and registration date.
 */
public class PlatformAccount implements Serializable {

    /**
     * Each field is null or 0 until its setter runs; no setter checks its input.
     */
    private String account;
    private String nickname;
    private String figureurl;
    private int sex;
    private int platform;
    private String regDate;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }
}
