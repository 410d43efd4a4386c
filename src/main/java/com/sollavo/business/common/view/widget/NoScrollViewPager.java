/*
 * A ViewPager that ignores swipes until setCanScroll(true). While the flag is false, touch
 * handling and interception both return false, so the touch goes to child views, and pages can
 * still be changed from code.
 */
package com.sollavo.business.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可禁止滑动的ViewPager
 * 
 */
public class NoScrollViewPager extends ViewPager {
	private boolean canScroll; // 默认不可滚动


	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (canScroll == false) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Skipping interception leaves every touch to the child views.
		if (canScroll == false) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public void setCanScroll(boolean flag) {
		canScroll = flag;
	}

}
