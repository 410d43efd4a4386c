package com.sollavo.business.app.account.bean;

import android.text.TextUtils;

import elvemex.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable bean for a title prop; same style fields as PropSoundWave, plus a parsed
 * personalityName used as the title text.
 */
public class PropTitle implements Serializable {


    private long expireTime;
    private String mp4Style;
    private String dynamicSvgaStyle;
    private String dynamicStyle;
    private String staticStyle;

    private String personalityName;
    private String personalityId;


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
     * parse json to object
     *
     * @param json
     * @return the parsed object, or null if json is null
     */
    public static PropTitle parse(JSONObject json) {
        // Stays null only when json is null.
        PropTitle bean = null;

        if (json != null) {
            bean = new PropTitle();
            // optString gives "" for a missing key, so parsed string fields are never null.
            bean.setDynamicStyle(json.optString("dynamicStyle"));
            bean.setDynamicSvgaStyle(json.optString("dynamicSvgaStyle"));
            bean.setMp4Style(json.optString("mp4Style"));
            bean.setStaticStyle(json.optString("staticStyle"));
            // A missing or non-numeric expireTime becomes 0.
            bean.setExpireTime(json.optLong("expireTime"));
            bean.setPersonalityId(json.optString("personalityId"));
            // personalityName is read here and is what getPropTitleText returns.
            bean.setPersonalityName(json.optString("personalityName"));
        }

        return bean;
    }

    /**
     * Parses the json and returns the title's personality name.
     *
     * @param json
     * @return the name, or an empty string if json is null
     */
    public static String getPropTitleText(JSONObject json) {
        PropTitle msg = PropTitle.parse(json);
        // A missing personalityName key yields "" through optString, not null.
        if (msg != null) {
            return msg.getPersonalityName();
        }

        return "";
    }


    /**
     * Parses the json and returns its display url.
     *
     * @param json
     * @return the url, or an empty string
     */
    public static String getPropTitleUrl(JSONObject json) {

        // A null json gives a null title, which the overload turns into "".
        PropTitle title = PropTitle.parse(json);
        return PropTitle.getPropTitleUrl(title);
    }


    /**
     * Returns the dynamic style, else the static style, else an empty string.
     *
     * @param msg
     * @return the url, or an empty string
     */
    public static String getPropTitleUrl(PropTitle msg) {

        String url = "";

        if (msg != null) {
            // Dynamic style wins over static; an empty dynamic style falls through to the static
            // one.
            if (!TextUtils.isEmpty(msg.getDynamicStyle())) {
                url = msg.getDynamicStyle();
            } else if (!TextUtils.isEmpty(msg.getStaticStyle())) {
                url = msg.getStaticStyle();
            }
        }

        return url;
    }

    /**
     * Serializes the title to a JSONObject.
     *
     * @param msg
     * @return the json, or an empty JSONObject if it could not be built
     */
    public static JSONObject getPropTitleJson(PropTitle msg) {

        // Left null when msg is null, serialization gives an empty string, or parsing throws.
        JSONObject jsonObject = null;
        if (msg != null) {
            String json = JsonUtils.toJson(msg);
            if (!TextUtils.isEmpty(json)) {
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // Callers always get a non-null object, empty when anything above failed.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }


}
