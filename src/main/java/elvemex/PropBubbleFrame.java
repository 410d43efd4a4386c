/*
 * Holds the style references and expiry of a bubble frame and converts it between this form,
 * org.json objects and JSON text. Instances come from parse, either field by field from a
 * JSONObject or through JsonUtils from a string. getBubbleJson turns a frame back into a
 * JSONObject by way of JsonUtils text.
 */
package elvemex;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable, so a frame can be stored or passed wherever Java serialization is used.
 */
public class PropBubbleFrame implements Serializable {
    private String dynamicStyle;
    private String dynamicSvgaStyle;
    private long expireTime;
    private String mp4Style;
    private String personalityId;
    private String personalityName;
    private String staticStyle;
    private String gradient;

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
     * Returns null only for a null object. Missing keys become empty strings through optString and
     * 0 through optLong instead of failing.
     */
    public static PropBubbleFrame parse(JSONObject jsonObject) {
        PropBubbleFrame frame = null;
        if (jsonObject != null) {
            frame = new PropBubbleFrame();
            frame.setDynamicStyle(jsonObject.optString("dynamicStyle"));
            frame.setDynamicSvgaStyle(jsonObject.optString("dynamicSvgaStyle"));
            frame.setMp4Style(jsonObject.optString("mp4Style"));
            frame.setStaticStyle(jsonObject.optString("staticStyle"));
            frame.setExpireTime(jsonObject.optLong("expireTime"));
            frame.setPersonalityId(jsonObject.optString("personalityId"));
            frame.setGradient(jsonObject.optString("gradient"));
        }
        return frame;
    }

    /**
     * A null or empty string gives null without calling JsonUtils; otherwise the result is
     * whatever JsonUtils.fromJson produces for the text.
     */
    public static PropBubbleFrame parse(String bubbleUrl) {
        return !TextUtils.isEmpty(bubbleUrl) ? JsonUtils.fromJson(bubbleUrl, PropBubbleFrame.class) : null;
    }

    /**
     * Never returns null: a null bean, empty JSON text or a parse exception all yield an empty
     * JSONObject, and the exception is only printed.
     */
    public static JSONObject getBubbleJson(PropBubbleFrame bean){
        JSONObject jsonObject = null;
        if (bean != null) {
            String json = JsonUtils.toJson(bean);
            if (!TextUtils.isEmpty(json)) {
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject == null ? new JSONObject() : jsonObject;
    }


}
