/*
 * A bare FrameLayout with a single code-only constructor and no behaviour of its own.
 */
package elvemex;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A page view that builds its content from a layout into itself, as a page of a dialog's pager
 * (AirdropPackView in AirdropDialog).
 */
public class BaseLayoutView extends FrameLayout {

    public BaseLayoutView(Context context) {
        super(context);
    }
}
