/*
 * Mutable pair of a text label and an enabled flag, empty and off by default.
 */
package elvemex;

public class ToggleItem {
    public String text = "";
    public boolean enabled = false;
}
