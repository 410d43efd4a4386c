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
}
