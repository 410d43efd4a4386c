/*
 * CommonNavigator calls onSelected on one title and onDeselected on the rest; while scrolling, it
 * calls onLeave on the current title and onEnter on the next, with the page offset.
 */
package com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title: told when its tab is selected or deselected, and how far the pager has moved
 * towards (enter) or away from (leave) its tab.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
