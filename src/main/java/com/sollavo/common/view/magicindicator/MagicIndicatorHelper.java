package com.sollavo.common.view.magicindicator;

/**
 * {@link ViewPagerHelper} under the name that some pages call.
 */
public class MagicIndicatorHelper extends ViewPagerHelper {
}
