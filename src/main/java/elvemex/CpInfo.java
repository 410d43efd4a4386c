/*
 * Holds one user's CP pairing as a serializable value object, so it can travel whole through Java
 * serialization. The partner, style and relation records are types nested in UserInfo4; this class
 * only stores references to them, with no checks or defaults, so each stays null until it is set.
 */
package elvemex;

import java.io.Serializable;

/**
 * CP pairing seen from this user. self and other are the two partners, cp holds the relation
 * record; intimacy is counted up to the next level, and the coins and hearts are the pair's
 * progress toward its reward.
 */
public class CpInfo implements Serializable {
    private String jumpUrl;  // 跳转链接地址
    private UserInfo4.CpPartner other; // 对方信息
    private UserInfo4.CpPartner self; // 用户信息
    private int intimacy;  // 亲密度
    /**
     * Like the coin and heart counters below, this has a getter but no setter in this class, so
     * its value can only arrive by filling the fields directly, as deserialization does.
     */
    private int toNextLevelIntimacy;
    private int curCoin;
    private int targetCoin;
    private int heartNum;
    private int totalHeartNum;
    private UserInfo4.UserStyle cpPersonality;   //cp个人定制信息
    private UserInfo4.CpRelation cp;   //cp信息

    public UserInfo4.CpRelation getCp() {
        return cp;
    }

    public void setCp(UserInfo4.CpRelation cp) {
        this.cp = cp;
    }

    public UserInfo4.CpPartner getOther() {
        return other;
    }

    public void setOther(UserInfo4.CpPartner other) {
        this.other = other;
    }

    public UserInfo4.CpPartner getSelf() {
        return self;
    }

    public void setSelf(UserInfo4.CpPartner self) {
        this.self = self;
    }

    public UserInfo4.UserStyle getCpPersonality() {
        return cpPersonality;
    }

    public void setCpPersonality(UserInfo4.UserStyle cpPersonality) {
        this.cpPersonality = cpPersonality;
    }

    public int getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public int getToNextLevelIntimacy() {
        return toNextLevelIntimacy;
    }

    public int getCurCoin() {
        return curCoin;
    }

    public int getTargetCoin() {
        return targetCoin;
    }

    public int getHeartNum() {
        return heartNum;
    }

    public int getTotalHeartNum() {
        return totalHeartNum;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
