/*
 * A plain bean for one more-panel entry, with a getter and setter for name and icon and only
 * getters for the tag and red-dot state.
 */
package elvemex;

/**
 * One entry of the chat input's more panel: its name (which also picks its action), icon, an
 * optional tag and red dot.
 */
public class MenuItem2 {
    private String name;
    private int icon;
    private String tag;
    private boolean hasRedDot;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTag() {
        return tag;
    }

    public boolean isHasRedDot() {
        return hasRedDot;
    }
}
