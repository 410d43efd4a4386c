/*
 * Holds one head-frame style and reads it from a JSONObject, key by key. getHeadFrameUrl picks a
 * single URL from the parsed fields by fixed priority: the dynamic style first, then the static
 * style, otherwise an empty string.
 */
package com.sollavo.business.app.account.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PropHeadFrame implements Serializable {

    //动态头像框信息
    private String dynamicStyle;
    //动态头像信息
    private String dynamicSvgaStyle;
    //静态头像框信息
    private String staticStyle;
    //加载一次通过mp4播放
    private String mp4Style;
    //特权id
    private String personalityId;
    //特权名称
    private String personalityName;
    //有效期（时间戳）
    private long expireTime;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getMp4Style() {
        return mp4Style;
    }

    public void setMp4Style(String mp4Style) {
        this.mp4Style = mp4Style;
    }

    public String getDynamicSvgaStyle() {
        return dynamicSvgaStyle;
    }

    public void setDynamicSvgaStyle(String dynamicSvgaStyle) {
        this.dynamicSvgaStyle = dynamicSvgaStyle;
    }

    public String getDynamicStyle() {
        return dynamicStyle;
    }

    public void setDynamicStyle(String dynamicStyle) {
        this.dynamicStyle = dynamicStyle;
    }

    public String getStaticStyle() {
        return staticStyle;
    }

    public void setStaticStyle(String staticStyle) {
        this.staticStyle = staticStyle;
    }

    public String getPersonalityName() {
        return personalityName;
    }

    public void setPersonalityName(String personalityName) {
        this.personalityName = personalityName;
    }

    public String getPersonalityId() {
        return personalityId;
    }

    public void setPersonalityId(String personalityId) {
        this.personalityId = personalityId;
    }

    /**
     * A null object returns null. Missing keys become "" through optString and 0 through optLong.
     * Unlike the bubble-frame parser, this one also reads personalityName.
     */
    public static PropHeadFrame parse(JSONObject object) {
        PropHeadFrame title = null;
        if (object != null) {
            title = new PropHeadFrame();
            title.setDynamicStyle(object.optString("dynamicStyle"));
            title.setDynamicSvgaStyle(object.optString("dynamicSvgaStyle"));
            title.setMp4Style(object.optString("mp4Style"));
            title.setStaticStyle(object.optString("staticStyle"));
            title.setExpireTime(object.optLong("expireTime"));
            title.setPersonalityId(object.optString("personalityId"));
            title.setPersonalityName(object.optString("personalityName"));
        }
        return title;
    }

    /**
     * 获取头像框的URL
     */
    public static String getHeadFrameUrl(JSONObject object) {
        // This chains through parse, so a null JSONObject becomes a null frame and yields "".
        return getHeadFrameUrl(PropHeadFrame.parse(object));
    }

    /**
     * Example: with dynamicStyle "" and staticStyle "a.png" this returns "a.png". If both are
     * non-empty, dynamicStyle wins. mp4Style and dynamicSvgaStyle are never considered.
     */
    public static String getHeadFrameUrl(PropHeadFrame object) {
        if (object != null) {
            if (!TextUtils.isEmpty(object.getDynamicStyle())) {
                return object.getDynamicStyle();
            } else if (!TextUtils.isEmpty(object.getStaticStyle())) {
                return object.getStaticStyle();
            }
        }
        return "";
    }
}
