/*
 * Mutable pairing of an EventCallback item with a selected flag; the plain accessors do no
 * validation.
 */
package elvemex;

public class ItemHolder {

    private boolean selected;
    private EventCallback item;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public EventCallback getItem() {
        return item;
    }

    public void setItem(EventCallback item) {
        this.item = item;
    }
}
