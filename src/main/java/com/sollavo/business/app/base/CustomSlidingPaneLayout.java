/*
 * Slide-to-close pane that starts its own drag only when no child wants the horizontal scroll,
 * unless the touch began inside the screen-edge strip. onInterceptTouchEvent records the down x,
 * then on each move lets the host veto interception through InterceptListener, refuses in
 * landscape, or cancels the pane's drag in favour of a scrollable child. Without a listener set,
 * no veto is possible.
 */
package com.sollavo.business.app.base;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/**
 * Works in conjunction with {@link SwipeBackBySystemActivity}
 * <p>
 * Extends {@link SlidingPaneLayout} and tracks the downX
 * in order to allow RecyclerView etc to scroll when the touch starts beyond the edge slop
 * before allowing the slide-out gesture to take effect
 */
public class CustomSlidingPaneLayout extends SlidingPaneLayout {

    private Context context;

    public void setListener(InterceptListener listener) {
        this.listener = listener;
    }

    private InterceptListener listener;

    private float downX;
    /**
     * Scaled system edge slop in pixels; a down within this distance of the left edge always goes
     * to the pane.
     */
    private float edgeSlop;//边界，以内的触摸事件被SlidingPaneLayout拦截进而触发手势事件

    public CustomSlidingPaneLayout(Context context) {
        this(context, null);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        edgeSlop = ViewConfiguration.get(this.context).getScaledEdgeSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // A blocked swipe skips all tracking, so downX keeps its value from the last unblocked
        // gesture.
        if (listener != null && listener.isSwipeBlocked()) {
            return false;
        }

        try {
            //处理异常
            int act = MotionEventCompat.getActionMasked(ev);
            switch (act) {
                case MotionEvent.ACTION_DOWN:
                    // Kept across the following move events; each move measures dx against it.
                    downX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    //当是横屏模式时，不处理横滑事件
                    int ori = this.context.getResources().getConfiguration().orientation;
                    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                        return false;
                    }
                    final float x = ev.getX();
                    final float y = ev.getY();
                    // With an edge slop of 24 px, a down at x=10 skips this check and lets the
                    // pane drag, while a down at x=200 over a horizontally scrollable child
                    // cancels the pane's drag.
                    if (downX > edgeSlop && !isOpen() && canScroll(
                            this, false, Math.round(x - downX), Math.round(x), Math.round(y))) {
                        // We have an child view that is consuming the scroll
                        final MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        // A cancel copy makes the superclass drop its drag state, so the child
                        // keeps the gesture.
                        return super.onInterceptTouchEvent(cancelEvent);
                    }
                    break;
            }

            return super.onInterceptTouchEvent(ev);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public interface InterceptListener {
        boolean isSwipeBlocked();
    }
}
