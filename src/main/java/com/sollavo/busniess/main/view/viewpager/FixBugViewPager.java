/*
 * A ViewPager that, during multi-finger gestures, briefly lets itself intercept touches even after
 * a child asked it not to, then restores that request once dispatch ends.
 */
package com.sollavo.busniess.main.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class FixBugViewPager extends ViewPager {

    /**
     * Mirrors the last value passed to requestDisallowInterceptTouchEvent, including the temporary
     * false/true toggles in dispatchTouchEvent.
     */
    private boolean disallowIntercept = false;

    public FixBugViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FixBugViewPager(Context context) {
        this(context, null);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 多指触控且禁止拦截时，分发期间临时恢复拦截，分发后再禁止
        if (ev.getPointerCount() > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            // Restoring true matches the state before the toggle, because this branch only runs
            // when the flag was already true.
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
