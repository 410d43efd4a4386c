/*
 * Bridges TabPage's callbacks to page-level hooks. Each override calls the superclass first, then
 * forwards its flag to the matching empty hook, so a subclass overrides only the hooks. The other
 * methods are no-ops for subclasses to fill in.
 */
package elvemex;

import android.content.Context;

/**
 * A main-screen page as the task page names its hooks: shown is onPageResume, hidden is
 * onPagePause, refreshed is onPageRefresh, destroyed is onPageDestroy. A page of a dialog's pager
 * is also told when it becomes visible to the user (onPageVisible) and when it is detached,
 * destroyed or reset.
 */
public class BasePageView extends TabPage {

    public BasePageView(Context context) {
        super(context);
    }

    @Override
    public void onShow(boolean switched) {
        super.onShow(switched);
        // The switched flag reaches onPageResume unchanged, under the name fromMsgFragment; onHide
        // passes paused on the same way.
        onPageResume(switched);
    }

    @Override
    public void onHide(boolean paused) {
        super.onHide(paused);
        onPagePause(paused);
    }

    @Override
    public void refresh() {
        super.refresh();
        onPageRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onPageDestroy();
    }

    public void onPageResume(boolean fromMsgFragment) {
    }

    public void onPagePause(boolean fromMsgFragment) {
    }

    public void onPageRefresh() {
    }

    public void onPageDestroy() {
    }

    public void setUserVisible(boolean visible) {
        // Only forwards and keeps no state, so every call reaches onPageVisible, repeats included.
        onPageVisible(visible);
    }

    public void onPageVisible(boolean show) {
    }

    public void setHidden(boolean hidden) {
    }

    public void onVisibilityChanged(boolean showing) {
    }

    /** The page's dialog asks it to let go of its listeners, or to reload its data. */
    public void onDetach() {
    }

    public void onDestroyView() {
    }

    /** Reload the page's list from its first page. */
    public void reset() {
    }
}
