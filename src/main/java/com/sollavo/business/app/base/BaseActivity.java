/*
 * All eight hooks return true here, so swipe-back and the transparent status bar both stay on
 * until a subclass overrides one of them.
 */
package com.sollavo.business.app.base;

/**
 * {@link elvemex.BaseActivity} under the name that the com.sollavo pages extend. Those pages
 * switch off swipe-back and the transparent status bar through hooks of other names; each hook
 * here stands for one of the two switches, and any hook that answers false turns it off.
 */
public class BaseActivity extends elvemex.BaseActivity {

    @Override
    protected boolean isSwipeBackEnabled() {
        // The && chain stops at the first false, so later hooks are not called; a page turns
        // swipe-back off by overriding any one of these four.
        return isActionBarEnabled() && isLoadingOverlayEnabled() && enableDefaultTitleBar() && useBaseTitleBar();
    }

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        // The status bar follows the same rule: any of these four returning false turns the
        // transparent status bar off.
        return useSystemBar() && enableDefaultStatusBar() && useBaseStatusBar() && isTranslucentStatusBar();
    }

    protected boolean isActionBarEnabled() {
        return true;
    }

    protected boolean isLoadingOverlayEnabled() {
        return true;
    }

    protected boolean enableDefaultTitleBar() {
        return true;
    }

    protected boolean useBaseTitleBar() {
        return true;
    }

    protected boolean useSystemBar() {
        return true;
    }

    protected boolean enableDefaultStatusBar() {
        return true;
    }

    protected boolean useBaseStatusBar() {
        return true;
    }

    protected boolean isTranslucentStatusBar() {
        return true;
    }
}
