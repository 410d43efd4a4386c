/*
 * Serializable record of a title held by a user: its name, picture, background color or image, the
 * account that gave it, and an expiry.
 */
package com.sollavo.busniess.family.bean;

import java.io.Serializable;

public class FamilyPersonalTitleBean implements Serializable {
    /**
     * Kept as a String. This bean neither parses it nor checks whether it has passed.
     */
    private String expireTime;
    private String titleName;
    private String giveAccid;
    private String pic;
    /**
     * backColor and backImg can both be set at once; nothing here makes them exclusive.
     */
    private String backColor;
    private String backImg;

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getGiveAccid() {
        return giveAccid;
    }

    public void setGiveAccid(String giveAccid) {
        this.giveAccid = giveAccid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public String getBackImg() {
        return backImg;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }
}
