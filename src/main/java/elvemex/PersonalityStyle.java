/*
 * Holds one personality style record (name, id, style URLs, gradient, type, expiry) and converts
 * it between JSON and objects. parse reads the fields with org.json opt getters. getPropTitleText
 * and getPropTitleUrl derive display values from the parsed object, and getPropTitleJson
 * serializes an object back through JsonUtils.
 */
package elvemex;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PersonalityStyle implements Serializable {
    private long expireTime;//财产过期时间
    private String mp4Style;
    private String dynamicSvgaStyle;
    private String dynamicStyle;
    private String staticStyle;
    private String personalityName;//财产名称
    private String personalityId;
    private String gradient;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGradient() {
        return gradient;
    }

    public void setGradient(String gradient) {
        this.gradient = gradient;
    }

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
     * Returns null only for null input; a missing string key becomes an empty string and a missing
     * expireTime becomes 0, following the org.json opt defaults.
     */
    public static PersonalityStyle parse(JSONObject jsonObject){
        PersonalityStyle personalityStyle = null;
        if (jsonObject!=null){
            personalityStyle = new PersonalityStyle();
            personalityStyle.setDynamicStyle(jsonObject.optString("dynamicStyle"));
            personalityStyle.setDynamicSvgaStyle(jsonObject.optString("dynamicSvgaStyle"));
            personalityStyle.setMp4Style(jsonObject.optString("mp4Style"));
            personalityStyle.setStaticStyle(jsonObject.optString("staticStyle"));
            personalityStyle.setExpireTime(jsonObject.optLong("expireTime"));
            personalityStyle.setPersonalityId(jsonObject.optString("personalityId"));
            personalityStyle.setPersonalityName(jsonObject.optString("personalityName"));
            personalityStyle.setGradient(jsonObject.optString("gradient"));
            personalityStyle.setType(jsonObject.optString("type"));
        }
        return personalityStyle;
    }

    /**
     * Returns an empty string for null JSON; otherwise it returns the parsed name, which is itself
     * empty when the key is missing.
     */
    public static String getPropTitleText(JSONObject json){
        PersonalityStyle personalityStyle = parse(json);
        if(personalityStyle!=null){
            return personalityStyle.getPersonalityName();
        }
        return "";
    }

    public static String getPropTitleUrl(JSONObject json){
        // Parses first, so null JSON reaches the overload as null and yields an empty string.
        return getPropTitleUrl(parse(json));
    }
    /**
     * Dynamic style wins over static, and empty values are skipped. Example: dynamicStyle "" with
     * staticStyle "s.png" returns "s.png"; both empty, or null input, returns "".
     */
    public static String getPropTitleUrl(PersonalityStyle personalityStyle){
        if(personalityStyle!=null){
            if(!TextUtils.isEmpty(personalityStyle.getDynamicStyle())){
                return personalityStyle.getDynamicStyle();
            }
            if(!TextUtils.isEmpty(personalityStyle.getStaticStyle())){
                return personalityStyle.getStaticStyle();
            }
        }
        return "";
    }

    /**
     * Never returns null: null input, an empty serialization or a parse failure all yield an empty
     * JSONObject.
     */
    public static JSONObject getPropTitleJson(PersonalityStyle personalityStyle){
        JSONObject json = null;

        if (personalityStyle != null) {
            String styleJson  = JsonUtils.toJson(personalityStyle);
            if(!TextUtils.isEmpty(styleJson)){
                try {
                    json = new JSONObject(styleJson);
                }catch (Exception e){
                    // The failure is printed and swallowed, and the empty-object fallback below
                    // takes over.
                    e.printStackTrace();
                }
            }
        }
        if(json==null){
            json = new JSONObject();
        }
        return json;
    }
}
