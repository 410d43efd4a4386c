/*
 * Sliding-pane layout that keeps its own drag from claiming a move when a child under the finger
 * can scroll by that distance. Gestures that start within the edge slop skip that check and go to
 * the superclass unchanged. A listener can switch interception off entirely, and in landscape
 * moves are never intercepted. The x recorded on ACTION_DOWN is the state that later moves compare
 * against.
 */
package elvemex;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

public class EdgeInterceptLayout extends SlidingPaneLayout  {
    private float startX;
    /**
     * System edge slop in pixels, scaled for screen density; downs at or left of this x count as
     * edge swipes.
     */
    private float edgeSlop;
    private Context context;
    private InterceptListener listener;

    public void setListener(InterceptListener listener) {
        this.listener = listener;
    }

    public EdgeInterceptLayout(Context context) {
        this(context, null);
    }

    public EdgeInterceptLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeInterceptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        ViewConfiguration configuration = ViewConfiguration.get(this.context);
        edgeSlop = configuration.getScaledEdgeSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the listener asks to ignore touches, nothing is intercepted and the superclass
        // never sees the event.
        if(listener != null && listener.shouldIgnoreTouch() ) {
            return false;
        }
        try{
            switch (MotionEventUtils.getActionMasked(ev)) {
                case MotionEvent.ACTION_DOWN: {
                    startX = ev.getX();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {//滑动
                    // In landscape every move is left to the children without consulting the
                    // superclass.
                    if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        return false;
                    }
                    float currentX = ev.getX();
                    float currentY = ev.getY();
                    // Example: with an edge slop of 24 px, a down at x=10 skips this block and the
                    // pane handles the edge swipe; a down at x=200 followed by a move to x=150
                    // gives dx=-50 and asks whether a child can scroll by that amount.
                    if (startX > edgeSlop && getLockMode() == LOCK_MODE_UNLOCKED) {
                        //可以边缘滑动时，把取消事件交给父类处理
                        int dx = Math.round(currentX - startX);
                        // The scroll check always uses left-to-right direction.
                        boolean rtl = false;
                        if (canScroll(this, rtl, dx, Math.round(currentX), Math.round(currentY))) {
                            // A copy of the move marked as cancel is handed to the superclass in
                            // place of the real move, so its result is returned for this event.
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            return super.onInterceptTouchEvent(cancelEvent);
                        }
                    }
                    break;
                }
            }
            return super.onInterceptTouchEvent(ev);

        }catch (Exception e){
            e.printStackTrace();
        }
        // Any exception thrown while handling leaves the event to the children.
        return false;
    }

    public interface InterceptListener{
        boolean shouldIgnoreTouch();
    }
}
