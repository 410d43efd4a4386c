/*
 * Holds a text label with a selected flag, exposed through plain getters and setters; the defaults
 * are null and false.
 */
package elvemex;

public class FlagLabel {

    private String label;
    private boolean selected;


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
