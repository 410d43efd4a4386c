/*
 * Makes touch interception return false instead of letting these two exceptions escape. The
 * gesture is then left to the child views, and onTouchEvent is not wrapped.
 */
package com.sollavo.business.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that swallows IllegalArgumentException and
 * ArrayIndexOutOfBoundsException thrown from onInterceptTouchEvent.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			return super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			// Returning false means this event is not intercepted.
			return false;
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
	}

}
