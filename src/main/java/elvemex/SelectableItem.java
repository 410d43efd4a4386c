/*
 * Mutable bean holding a title, an enabled flag and a selected flag, defaulting to null, false and
 * false. The boolean getters use the get prefix.
 */
package elvemex;

@SuppressWarnings("unused")
public class SelectableItem {

    private String title = null;
    private boolean enabled = false;

    private boolean selected = false;

    public boolean getSelected(){
        return selected;
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public boolean getEnabled(){
        return enabled;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }
}
