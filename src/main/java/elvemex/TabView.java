/*
 * Routes TabPage's three hooks to three empty methods that subclasses override. Each override
 * calls super first, so the checked flag is updated before the subclass hook runs.
 */
package elvemex;

import android.content.Context;

/**
 * A tab page as the game tab names its hooks: shown is onVisibilityChanged, hidden is
 * onFocusChanged, refreshed is onPause.
 */
public class TabView extends TabPage {

    public TabView(Context context) {
        super(context);
    }

    @Override
    public void onShow(boolean switched) {
        super.onShow(switched);
        // Shown, whether by a tab switch or on resume.
        onVisibilityChanged(true);
    }

    @Override
    public void onHide(boolean paused) {
        super.onHide(paused);
        // Passes the paused flag on as focused. It is true when the page is hidden on pause and
        // false when it is hidden by a tab switch.
        onFocusChanged(paused);
    }

    @Override
    public void refresh() {
        super.refresh();
        // A repeat tap on the tab ends up in onPause.
        onPause();
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onFocusChanged(boolean focused) {
    }

    public void onPause() {
    }
}
