/*
 * Holds a sound-wave prop's style strings, expiry and personality fields, built from a JSONObject
 * by parse and reduced to one display URL by the getPropSoundWaveUrl overloads. The JSON overload
 * parses first and hands the result to the object overload, so both share the same null and
 * fallback rules. Being Serializable, instances can be written with Java serialization along with
 * all their fields.
 */
package com.sollavo.business.app.account.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PropSoundWave implements Serializable {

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
    public static PropSoundWave parse(JSONObject json) {
        // Stays null when json is null, which getPropSoundWaveUrl then turns into an empty URL.
        PropSoundWave bean = null;

        if (json != null) {
            bean = new PropSoundWave();
            // optString yields an empty string for an absent key, so parsed style fields are never
            // null; personalityName is not read here and stays null on parsed objects.
            bean.setDynamicStyle(json.optString("dynamicStyle"));
            bean.setDynamicSvgaStyle(json.optString("dynamicSvgaStyle"));
            bean.setMp4Style(json.optString("mp4Style"));
            bean.setStaticStyle(json.optString("staticStyle"));
            // optLong yields 0 when expireTime is missing or not numeric.
            bean.setExpireTime(json.optLong("expireTime"));
            bean.setPersonalityId(json.optString("personalityId"));
        }

        return bean;
    }

    /**
     * Parses the json and returns its display url.
     *
     * @param json
     * @return the url, or an empty string
     */
    public static String getPropSoundWaveUrl(JSONObject json) {

        // A null json gives a null bean here, and the overload below then returns an empty string.
        PropSoundWave soundWave = PropSoundWave.parse(json);
        return PropSoundWave.getPropSoundWaveUrl(soundWave);
    }


    /**
     * Returns the dynamic style, else the static style, else an empty string.
     *
     * @param msg
     * @return the url, or an empty string
     */
    public static String getPropSoundWaveUrl(PropSoundWave msg) {

        // Starts empty so a null msg or two empty styles give "" rather than null.
        String url = "";

        if (msg != null) {
            // Dynamic wins over static, and mp4Style and dynamicSvgaStyle are never consulted; for
            // example dynamicStyle "" with staticStyle "a.png" yields "a.png".
            if (!TextUtils.isEmpty(msg.getDynamicStyle())) {
                url = msg.getDynamicStyle();
            } else if (!TextUtils.isEmpty(msg.getStaticStyle())) {
                url = msg.getStaticStyle();
            }
        }

        return url;
    }


}
