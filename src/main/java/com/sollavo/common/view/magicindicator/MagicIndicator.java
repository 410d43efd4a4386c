/*
 * Hosts one IPagerNavigator as its only child and forwards the three pager callbacks to it; the
 * listener that ViewPagerHelper registers on the pager drives those callbacks. Replacing the
 * navigator detaches the old one, clears the child views and attaches the new one. While no
 * navigator is set, the callbacks are ignored.
 */
package com.sollavo.common.view.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sollavo.common.view.magicindicator.abs.IPagerNavigator;

/**
 * The tab strip above a ViewPager: it holds a navigator (see
 * {@link com.sollavo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator}) and passes the pager's scrolling
 * to it; {@link ViewPagerHelper#bind} joins it to a pager.
 */
public class MagicIndicator extends FrameLayout {
    private IPagerNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public IPagerNavigator getNavigator() {
        return navigator;
    }

    public void setNavigator(IPagerNavigator navigator) {
        // Setting the same navigator again returns early, so it is not detached and attached a
        // second time.
        if (this.navigator == navigator) {
            return;
        }
        // The old navigator is told it is detached before its view is removed.
        if (this.navigator != null) {
            this.navigator.onDetachFromMagicIndicator();
        }
        this.navigator = navigator;
        removeAllViews();
        // A navigator that is not a View is still stored and receives callbacks, but it is never
        // added and never gets onAttachToMagicIndicator. For CommonNavigator, that attach call is
        // what builds its tabs.
        if (navigator instanceof View) {
            addView((View) navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            navigator.onAttachToMagicIndicator();
        }
    }
}
