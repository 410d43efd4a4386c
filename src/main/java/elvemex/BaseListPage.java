package elvemex;

import android.content.Context;

/**
 * A room list page of the home and game tabs: shown is setChecked, hidden is onUnchecked,
 * destroyed is onPageLeave.
 */
public class BaseListPage extends BaseTab {

    public BaseListPage(Context context) {
        super(context);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        setChecked(visible);
    }

    @Override
    public void onHiddenStateChanged(boolean hidden) {
        super.onHiddenStateChanged(hidden);
        onUnchecked(hidden);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        onPageLeave();
    }

    public void onUnchecked(boolean isJumpOtherPage) {
    }

    public void onPageLeave() {
    }
}
