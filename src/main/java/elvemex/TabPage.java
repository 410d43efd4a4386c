/*
 * Keeps one checked flag. onShow sets it, onHide clears it, and setChecked writes it directly.
 * refresh and onDestroy do nothing here and are hooks for subclasses such as TabView.
 */
package elvemex;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A page of the main screen's bottom bar. MainActivity shows it on a tab switch (true) or on
 * resume (false), hides it on a switch (false) or on pause (true), refreshes it when its tab is
 * tapped again and destroys it with the screen. It counts as checked while shown.
 */
public class TabPage extends FrameLayout {

    /**
     * Defaults to false, so a page that has never been shown reads as unchecked.
     */
    private boolean checked;

    public TabPage(Context context) {
        super(context);
    }

    /**
     * The switched argument is not used here. Subclasses receive it through their overrides.
     */
    public void onShow(boolean switched) {
        checked = true;
    }

    public void onHide(boolean paused) {
        checked = false;
    }

    public void refresh() {
    }

    public void onDestroy() {
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
