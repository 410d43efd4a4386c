/*
 * scrollTask runs on a main-looper handler, turns one page and posts itself again. startAutoScroll
 * and stopAutoScroll therefore only start and end that loop and flip autoScrolling. The wrap step,
 * the start position and getRealPosition all depend on the count given to setDataNum. Touches
 * pause the loop only when needReAutoScroll is on.
 */
package com.sollavo.business.common.view.widget.cycleViewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The pager of {@link InitRecycleViewpager}: it shows a {@link LoopPagerAdapter}, whose pages
 * repeat the data five times, starts in the middle copy so that it can be swiped both ways, and
 * turns to the next page every autoScrollTime ms while auto scroll is on.
 */
public class InfiniteViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int autoScrollTime = 3000;
    private int dataNum;
    private boolean autoScrolling;
    private boolean needReAutoScroll;
    private boolean containDragView;
    private boolean disableTouch;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!autoScrolling) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            // With no adapter or at most one item nothing turns, but the task still posts itself
            // below, so it keeps checking until it is stopped.
            if (adapter != null && dataNum > 1) {
                int current = getCurrentItem();
                // From the last copy jump back two copies to the same page, so there is always a
                // next page.
                if (current + 1 >= adapter.getCount()) {
                    // Subtracting 2 * dataNum keeps the same data item. With 3 items and 15 pages,
                    // position 14 becomes 8 (both show item 2), and the pager then animates to 9.
                    current -= dataNum * 2;
                    setCurrentItem(current, false);
                }
                setCurrentItem(current + 1, true);
            }
            handler.postDelayed(this, autoScrollTime);
        }
    };

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoScrollTime(int autoScrollTime) {
        this.autoScrollTime = autoScrollTime;
    }

    public void startAutoScroll() {
        // Clearing first means repeated starts never leave two copies of the task posted.
        stopAutoScroll();
        autoScrolling = true;
        handler.postDelayed(scrollTask, autoScrollTime);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    /**
     * Whether auto scroll, stopped while a finger is down, starts again when it lifts.
     */
    public void setNeedReAutoScroll(boolean needReAutoScroll) {
        this.needReAutoScroll = needReAutoScroll;
    }

    /**
     * The number of data items; the pager moves to the first item of the middle copy.
     */
    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
        if (dataNum > 0) {
            // Position 2 * dataNum is the first item of the third of five copies: with 3 items
            // that is page 6, which shows item 0.
            setCurrentItem(dataNum * 2, false);
        }
    }

    /**
     * Whether a page holds a view that drags by itself; the pager then leaves the gesture to it.
     */
    public void setContainDragView(boolean containDragView) {
        this.containDragView = containDragView;
    }

    public void setDisableTouch(boolean disableTouch) {
        this.disableTouch = disableTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves every move to the child views, so the pager itself never swipes.
        if (disableTouch || containDragView) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false reports the event as not handled, so neither the pager nor its pages get
        // it.
        if (disableTouch) {
            return false;
        }
        if (needReAutoScroll) {
            int action = ev.getActionMasked();
            // A finger down pauses the loop but keeps autoScrolling set, so the up or cancel below
            // restarts it with a full delay.
            if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
                handler.removeCallbacks(scrollTask);
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && autoScrolling) {
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, autoScrollTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public static class PositionHelper {
        /**
         * The data item that a pager position shows.
         */
        public static int getRealPosition(InfiniteViewPager pager, int position) {
            // Modulo maps any copy back to its item (page 7 of 3 items is item 1); with dataNum 0
            // the position is returned unchanged, which avoids dividing by zero.
            return pager.dataNum > 0 ? position % pager.dataNum : position;
        }
    }
}
