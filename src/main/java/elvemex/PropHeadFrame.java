/*
 * Serializable holder of head-frame style strings, expiry time, and personality id and name. parse
 * fills it from a JSONObject, and getHeadFrameUrl picks the one style string to display.
 */
package elvemex;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PropHeadFrame implements Serializable {
    private String dynamicStyle;
    private String dynamicSvgaStyle;
    private String mp4Style;
    private String staticStyle;

    private long expireTime;
    private String personalityName, personalityId;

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
     * Returns null for a null object. Missing keys become empty strings and a missing expireTime
     * becomes 0, so a parsed frame's string fields are never null.
     */
    public static PropHeadFrame parse(JSONObject obj) {
        PropHeadFrame headFrame = null;
        if (obj != null) {
            headFrame = new PropHeadFrame();

            headFrame.setDynamicStyle(obj.optString("dynamicStyle"));
            headFrame.setDynamicSvgaStyle(obj.optString("dynamicSvgaStyle"));
            headFrame.setMp4Style(obj.optString("mp4Style"));
            headFrame.setStaticStyle(obj.optString("staticStyle"));
            headFrame.setExpireTime(obj.optLong("expireTime"));
            headFrame.setPersonalityId(obj.optString("personalityId"));
            headFrame.setPersonalityName(obj.optString("personalityName"));
        }
        return headFrame;
    }

    /**
     * Parses and picks in one step; a null object gives an empty string.
     */
    public static String getHeadFrameUrl(JSONObject obj) {
        return getHeadFrameUrl(parse(obj));
    }

    /**
     * Picks dynamicStyle if non-empty, else staticStyle, else an empty string; mp4Style and
     * dynamicSvgaStyle are never considered. For example, dynamicStyle "" and staticStyle "b"
     * returns "b".
     */
    public static String getHeadFrameUrl(PropHeadFrame frame) {

        if (frame != null) {
            if (!TextUtils.isEmpty(frame.getDynamicStyle())) {
                return frame.getDynamicStyle();
            } else if (!TextUtils.isEmpty(frame.getStaticStyle())) return frame.getStaticStyle();
            else return "";
        }
        return "";
    }

}
