package elvemex;

import com.sollavo.business.app.base.SwipeBackBySystemActivity;

/**
 * The swipe-back activity that {@link BaseActivity} extends: {@link SwipeBackBySystemActivity}
 * with its swipe and status-bar switches under the names that BaseActivity and its subclasses use.
 */
public class SwipeBackActivity extends SwipeBackBySystemActivity {

    @Override
    protected boolean usesSwipeLayout() {
        return isSwipeBackEnabled();
    }

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return isStatusBarEnabled();
    }

    /**
     * Whether the page keeps the transparent status bar; when false BaseActivity draws it dark.
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    protected boolean isLightStatusBar() {
        return false;
    }
}
