/*
 * A holder with getters only and no constructor or setters, so whatever fills it must write the
 * fields directly; fields left unset read as null, or 0 for sex.
 */
package elvemex;

/**
 * A WeChat user's profile as WeChat's user info API answers it: nickname, sex (1 man, 2 woman,
 * 0 unknown), head image address and union id.
 */
public class WeChatUserInfo {
    private String nickname;
    private int sex;
    private String headimgurl;
    private String unionid;

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
