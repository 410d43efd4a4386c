/*
 * Holds one bubble-frame style and converts it to and from JSON in three ways. parse(JSONObject)
 * copies named keys one by one. parse(String) hands the whole text to JsonUtils for reflective
 * mapping. getBubbleJson goes the other way, serializing through JsonUtils and rebuilding a
 * JSONObject. The two parse paths can fill different field sets from the same data.
 */
package com.sollavo.business.app.account.bean;

import android.text.TextUtils;

import elvemex.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PropBubbleFrame implements Serializable {

    //动态气泡框信息
    private String dynamicStyle;
    //动态SVGA样式
    private String dynamicSvgaStyle;
    //静态气泡框信息
    private String staticStyle;
    //加载一次通过mp4播放
    private String mp4Style;
    //特权id
    private String personalityId;
    //特权名称
    private String personalityName;
    //渐变色
    private String gradient;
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

    public String getGradient() {
        return gradient;
    }

    public void setGradient(String gradient) {
        this.gradient = gradient;
    }

    /**
     * A null object returns null. For missing keys, optString gives "" and optLong gives 0, so
     * fields read this way are never null. personalityName is not among the keys read, so it stays
     * null on this path.
     */
    public static PropBubbleFrame parse(JSONObject object) {
        PropBubbleFrame title = null;
        if (object != null) {
            title = new PropBubbleFrame();
            title.setDynamicStyle(object.optString("dynamicStyle"));
            title.setDynamicSvgaStyle(object.optString("dynamicSvgaStyle"));
            title.setMp4Style(object.optString("mp4Style"));
            title.setStaticStyle(object.optString("staticStyle"));
            title.setExpireTime(object.optLong("expireTime"));
            title.setPersonalityId(object.optString("personalityId"));
            title.setGradient(object.optString("gradient"));
        }
        return title;
    }

    /**
     * A null or empty message returns null without calling JsonUtils. Otherwise the result, and
     * which fields get filled, depends entirely on JsonUtils.fromJson.
     */
    public static PropBubbleFrame parse(String message) {
        PropBubbleFrame personalityStyle = null;
        if (!TextUtils.isEmpty(message)) {
            personalityStyle = JsonUtils.fromJson(message, PropBubbleFrame.class);
        }
        return personalityStyle;
    }

    /**
     * This always returns a non-null JSONObject. It builds the object from JsonUtils.toJson output
     * and catches any parse exception, printing its stack trace.
     */
    public static JSONObject getBubbleJson(PropBubbleFrame object){
        JSONObject style = null;
        if(object != null){
            String s = JsonUtils.toJson(object);
            if (!TextUtils.isEmpty(s)) {
                try {
                    style = new JSONObject(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A null input, empty serialized text or failed parse all end here and yield an empty
        // JSONObject instead of null.
        if(style == null){
            style = new JSONObject();
        }
        return style;
    }

}
