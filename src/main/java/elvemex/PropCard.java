package elvemex;

import java.io.Serializable;

/**
 * The card decoration a user wears on their user card: its static image.
 */
public class PropCard implements Serializable {
    /**
     * A Serializable bean with one string, the static style image, so it can be put into an Intent
     * or a Bundle as a whole.
     */
    private String staticStyle;

    public String getStaticStyle() {
        return staticStyle;
    }

    public void setStaticStyle(String staticStyle) {
        this.staticStyle = staticStyle;
    }
}
