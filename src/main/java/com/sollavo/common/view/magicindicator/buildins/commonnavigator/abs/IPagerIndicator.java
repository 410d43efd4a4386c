/*
 * After every layout, CommonNavigator hands over the title bounds through onPositionDataProvide
 * and then forwards the pager's callbacks; the list it passes is its own and is refilled in place.
 */
package com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs;

import com.sollavo.common.view.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * The mark under the selected tab: it follows the pager between the tabs' positions.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
