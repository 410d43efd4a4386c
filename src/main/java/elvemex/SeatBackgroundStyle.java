/*
 * Turns a background's JSON into three decoration strings and exposes them through getters and
 * setters; parse is the only place that reads JSON.
 */
package elvemex;

import org.json.JSONObject;

/**
 * The seat decorations of a room background (family rooms): up to three image URLs.
 */
public class SeatBackgroundStyle {
    private String decoration001;
    private String decoration002;
    private String decoration003;

    /**
     * json must not be null, or optString throws. optString gives an empty string, not null, for a
     * missing key, so no decoration of a parsed style is ever null.
     */
    public static SeatBackgroundStyle parse(JSONObject json) {
        SeatBackgroundStyle style = new SeatBackgroundStyle();
        style.decoration001 = json.optString("decoration001");
        style.decoration002 = json.optString("decoration002");
        style.decoration003 = json.optString("decoration003");
        return style;
    }

    public String getDecoration001() {
        return decoration001;
    }

    public void setDecoration001(String decoration001) {
        this.decoration001 = decoration001;
    }

    public String getDecoration002() {
        return decoration002;
    }

    public void setDecoration002(String decoration002) {
        this.decoration002 = decoration002;
    }

    public String getDecoration003() {
        return decoration003;
    }

    public void setDecoration003(String decoration003) {
        this.decoration003 = decoration003;
    }
}
