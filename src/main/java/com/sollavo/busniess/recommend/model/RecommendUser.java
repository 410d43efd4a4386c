package com.sollavo.busniess.recommend.model;

/**
 * The user a love recommendation shows: avatar, nickname, age, sex and a line about them.
 */
public class RecommendUser {
    private String avatar;
    private String nickName;
    private String age;
    private String sex;
    private String desc;

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getDesc() {
        return desc;
    }
}
