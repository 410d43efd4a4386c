/*
 * Forwards TabView's focus, pause and destroy callbacks to empty hooks after calling the
 * superclass, so a subclass overrides only the hooks. onFocusChanged passes its flag to
 * onHiddenStateChanged unchanged.
 */
package elvemex;

import android.content.Context;

/**
 * A tab page as the home tab names its hooks: hidden is onHiddenStateChanged,
 * refreshed is onResume, destroyed is onRelease.
 */
public class BaseTab extends TabView {

    public BaseTab(Context context) {
        super(context);
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        onHiddenStateChanged(focused);
    }

    @Override
    public void onPause() {
        super.onPause();
        onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onRelease();
    }

    public void onHiddenStateChanged(boolean hidden) {
    }

    public void onResume() {
    }

    public void onRelease() {
    }
}
