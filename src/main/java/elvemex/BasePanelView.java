/*
 * A FrameLayout with two empty hooks for subclasses to override; it keeps no state and never calls
 * them itself.
 */
package elvemex;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A panel of the bottom sheets (emoji, gift backpack): a view whose owner tells it when it is
 * shown or hidden.
 */
public class BasePanelView extends FrameLayout {

    public BasePanelView(Context context) {
        super(context);
    }

    public void onVisibleChanged(boolean visible) {
    }

    /** The owner is done with the panel: it lets go of what it listens to. */
    public void release() {
    }
}
