package elvemex;

import android.content.Context;

/**
 * A main-screen page as the task page names its hooks: shown is onPageResume, hidden is
 * onPagePause, refreshed is onPageRefresh, destroyed is onPageDestroy.
 */
public class BasePageView extends TabPage {

    public BasePageView(Context context) {
        super(context);
    }

    @Override
    public void onShow(boolean switched) {
        super.onShow(switched);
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

    /** A page of a tabbed dialog (the song picker) was selected, or its dialog shown or hidden. */
    public void setUserVisible(boolean userVisible) {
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
