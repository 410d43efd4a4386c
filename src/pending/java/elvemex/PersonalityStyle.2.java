package elvemex;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable, so an instance can be put in an Intent or Bundle as a Serializable extra.
 */
public class PersonalityStyle implements Serializable {

    private String dynamicStyle;
    private String personalityName;
    private String personalityId;
    private String gradient;
    private String staticStyle;
    private String dynamicSvgaStyle;
    private String mp4Style;
    private long expireTime;
    private String type;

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
     * Returns null only when jobj is null. Missing keys become empty strings and expireTime
     * becomes 0, so callers should test for empty values rather than null.
     */
    public static PersonalityStyle parse(JSONObject jobj){
        PersonalityStyle data = null;
        if(jobj!=null){
            data = new PersonalityStyle();
            data.setDynamicStyle(jobj.optString("dynamicStyle"));
            data.setDynamicSvgaStyle(jobj.optString("dynamicSvgaStyle"));
            data.setMp4Style(jobj.optString("mp4Style"));
            data.setStaticStyle(jobj.optString("staticStyle"));
            data.setExpireTime(jobj.optLong("expireTime"));
            data.setPersonalityId(jobj.optString("personalityId"));
            data.setPersonalityName(jobj.optString("personalityName"));
            data.setGradient(jobj.optString("gradient"));
            data.setType(jobj.optString("type"));
        }
        return data;
    }

}
