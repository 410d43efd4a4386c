/*
 * Holds one mutable list row: display text, an optional subtitle, a selection flag, a timestamp in
 * milliseconds and an invite code. Each field is reached only through its getter and setter. Until
 * set, the fields stay at null, false or 0.
 */
package elvemex;

public class ListItem {
    private String text;
    private String subtitle;
    private boolean selected;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    /**
     * This field is declared after its accessors, and that placement has no effect on behaviour.
     */
    private long timeMillis;

    /** The user the row is about (RoomStatusCache's love-bell rows). */
    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
