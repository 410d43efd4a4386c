/*
 * Holds the style assets of a prop (several style strings, an expiry time and an id) and builds
 * one from a JSON object. The static helpers parse JSON into this holder and then pick one display
 * URL from it, preferring the dynamic style over the static one.
 */
package elvemex;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PropStyle implements Serializable {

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
     * Returns null for a null object. Otherwise each listed key is read with optString or optLong,
     * so a missing key gives an empty string or 0 rather than an exception.
     */
    public static PropStyle parse(JSONObject json) {
        PropStyle propStyle = null;
        if (json != null) {
            propStyle = new PropStyle();
            propStyle.setDynamicStyle(json.optString("dynamicStyle"));
            propStyle.setDynamicSvgaStyle(json.optString("dynamicSvgaStyle"));
            propStyle.setMp4Style(json.optString("mp4Style"));
            propStyle.setStaticStyle(json.optString("staticStyle"));
            propStyle.setExpireTime(json.optLong("expireTime"));
            propStyle.setPersonalityId(json.optString("personalityId"));
        }
        return propStyle;
    }

    /**
     * Parses first, so a null JSON object reaches the null branch of the overload below and yields
     * an empty string.
     */
    public static String getPropSoundWaveUrl(JSONObject json) {
        return getPropSoundWaveUrl(parse(json));
    }

    /**
     * Picks dynamicStyle if it is non-empty, else staticStyle, else "". The mp4 and svga styles
     * are not consulted. The result is never null: with dynamicStyle "" and staticStyle "a.png" it
     * returns "a.png", and with both null it returns "".
     */
    public static String getPropSoundWaveUrl(PropStyle propStyle) {
        String propSoundWaveUrl = "";
        if (propStyle != null) {
            if (!TextUtils.isEmpty(propStyle.getDynamicStyle())) {
                propSoundWaveUrl = propStyle.getDynamicStyle();
            } else if (!TextUtils.isEmpty(propStyle.getStaticStyle())) {
                propSoundWaveUrl = propStyle.getStaticStyle();
            }
        }
        return propSoundWaveUrl;
    }
}
