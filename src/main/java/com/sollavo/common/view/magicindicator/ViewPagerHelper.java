/*
 * Registers one anonymous OnPageChangeListener on the pager. For each of the three callbacks, that
 * listener calls the indicator first and then the optional extra listener.
 */
package com.sollavo.common.view.magicindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Joins a {@link MagicIndicator} to a ViewPager so that the tabs follow the pages.
 */
public class ViewPagerHelper {

    /**
     * Passes no extra listener, so only the indicator follows the pager.
     */
    public static void bind(MagicIndicator magicIndicator, ViewPager viewPager) {
        bind(magicIndicator, viewPager, null);
    }

    /**
     * Also passes each page change on to listener, after the indicator has it.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager, final ViewPager.OnPageChangeListener listener) {
        // addOnPageChangeListener adds rather than replaces, so binding the same indicator and
        // pager twice delivers every callback to the indicator twice; nothing here removes the
        // listener.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // The null check lets the two-argument bind pass no listener.
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }
}
