/*
 * Maps TabPage's show, hide and refresh callbacks onto empty hooks, calling the superclass first
 * and tracking visibility in isTabVisible. Nothing here calls onCreateOrShow.
 */
package elvemex;

import android.content.Context;

/**
 * A tab page as the message tab and its pages name its hooks: shown is onVisibleChanged, hidden is
 * onSelectedChanged, refreshed is refreshList.
 */
public class BaseTabView extends TabPage {

    /** Whether the page is the one on screen. */
    protected boolean isTabVisible;

    public BaseTabView(Context context) {
        super(context);
    }

    @Override
    public void onShow(boolean switched) {
        super.onShow(switched);
        // Set before the hook runs, so onVisibleChanged and onSelectedChanged already see the new
        // value.
        isTabVisible = true;
        onVisibleChanged(switched);
    }

    @Override
    public void onHide(boolean paused) {
        super.onHide(paused);
        isTabVisible = false;
        onSelectedChanged(paused);
    }

    @Override
    public void refresh() {
        super.refresh();
        refreshList();
    }

    public void onVisibleChanged(boolean visible) {
    }

    public void onSelectedChanged(boolean selected) {
    }

    public void onCreateOrShow(boolean createOrShow) {
    }

    public void refreshList() {
    }
}
