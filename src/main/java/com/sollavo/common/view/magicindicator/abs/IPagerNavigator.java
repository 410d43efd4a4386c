/*
 * The three page callbacks mirror ViewPager.OnPageChangeListener. MagicIndicator calls the attach
 * method after adding the navigator's view and the detach method before replacing it.
 */
package com.sollavo.common.view.magicindicator.abs;

/**
 * What a {@link com.sollavo.common.view.magicindicator.MagicIndicator} shows: it follows the pager's scrolling.
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
