/*
 * A serializable profile tag built from server JSON, with selected as local pick state.
 */
package elvemex;

import java.io.Serializable;

import org.json.JSONObject;

/** A tag that users pick for their profile: its id, text and colour, and whether it is picked. */
public class UserTag implements Serializable {
    private int id;
    private String tag;
    private String textColor;
    /**
     * Never read from JSON, so every parsed tag starts unpicked.
     */
    private boolean selected;

    /** Reads the server's id, name and textColor. */
    public static UserTag parse(JSONObject object) {
        UserTag userTag = new UserTag();
        // A null object still returns a tag, with id 0 and null strings, rather than null.
        if (object != null) {
            userTag.id = object.optInt("id");
            // The server's key is "name", but the value is stored as tag.
            userTag.tag = object.optString("name");
            userTag.textColor = object.optString("textColor");
        }
        return userTag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTextColor() {
        return textColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
