/*
 * Describes one room background item with image references, name, type, expiry and sub-styles,
 * plus two text flags for whether it is in use and whether it is owned. The flags are stored as
 * "1" or "0" strings and read through isUsing and isHave, which compare them with the class
 * constants.
 */
package com.sollavo.busniess.chatroom.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class RoomBgBean implements Serializable {

    /**
     * USING and HAVE share the value "1", and NOT_USING and NOT_HAVE share "0"; each pair applies
     * only to its own field.
     */
    public static final String USING = "1";
    public static final String NOT_USING = "0";
    public static final String HAVE = "1";
    public static final String NOT_HAVE = "0";

    private String backgroundImg;
    private String name;
    /**
     * 是否是使用中, 0=非，1=使用中
     */
    private String using;
    /**
     * 类型
     */
    private String type;
    /**
     * 到期时间
     */
    private long expireTime;
    private String subStyle1;
    private String subStyle2;
    private String subStyle3;
    private String seatPreviewImg;
    private String have;
    private String id;
    private String viewerImg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getViewerImg() {
        return viewerImg;
    }

    public void setViewerImg(String viewerImg) {
        this.viewerImg = viewerImg;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsing() {
        return using;
    }

    /**
     * Takes the raw string; isUsing treats anything but "1" as not in use.
     */
    public void setUsing(String using) {
        this.using = using;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getSubStyle1() {
        return subStyle1;
    }

    public void setSubStyle1(String subStyle1) {
        this.subStyle1 = subStyle1;
    }

    public String getSubStyle2() {
        return subStyle2;
    }

    public void setSubStyle2(String subStyle2) {
        this.subStyle2 = subStyle2;
    }

    public String getSubStyle3() {
        return subStyle3;
    }

    public void setSubStyle3(String subStyle3) {
        this.subStyle3 = subStyle3;
    }

    public String getSeatPreviewImg() {
        return seatPreviewImg;
    }

    public void setSeatPreviewImg(String seatPreviewImg) {
        this.seatPreviewImg = seatPreviewImg;
    }

    public String getHave() {
        return have;
    }

    public void setHave(String have) {
        this.have = have;
    }

    /**
     * TextUtils.equals accepts null, so an unset flag reads as false; any value other than exactly
     * "1", such as "0" or "true", also gives false.
     */
    public boolean isUsing() {
        return TextUtils.equals(using, USING);
    }

    /**
     * Same rule as isUsing: only the string "1" counts as owned.
     */
    public boolean isHave() {
        return TextUtils.equals(have, HAVE);
    }
}
