/*
 * Base for scroll handlers bound to one view and a mode. Subclasses compute a ScrollState, route
 * move deltas, and drive an OverScroller to scroll or fling between two positions. The state
 * object is created once per helper.
 */
package elvemex;

import android.view.View;
import android.widget.OverScroller;

public abstract class ScrollerHelper {
    private int mode;
    private View view;

    protected ScrollState state;

    public ScrollerHelper(int mode, View v) {
        this.mode = mode;
        this.view = v;
        state = new ScrollState();
    }

    public int getMode() {
        return mode;
    }

    public View getView() {
        return view;
    }

    /**
     * Reads the live width, which is 0 before the view is laid out.
     */
    public int getViewWidth() {
        return view.getWidth();
    }

    public abstract ScrollState computeState(int duration, int direction);

    public abstract boolean dispatchMove(int mode, float delta);

    public abstract void scroll(OverScroller scroller, int oldPosition, int newPosition);

    public abstract void fling(OverScroller scroller, int oldPosition, int newPosition);


    public static final class ScrollState {
        public boolean finished;
        public int position;
        public int offset;
    }
}
