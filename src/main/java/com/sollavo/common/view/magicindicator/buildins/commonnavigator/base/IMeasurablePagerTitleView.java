/*
 * CommonNavigator reads these four values in onLayout as the content bounds; titles without them
 * have their full bounds used instead.
 */
package com.sollavo.common.view.magicindicator.buildins.commonnavigator.base;

/**
 * A tab title that tells where its content (the text) lies, so the indicator can fit it.
 */
public interface IMeasurablePagerTitleView extends PagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
