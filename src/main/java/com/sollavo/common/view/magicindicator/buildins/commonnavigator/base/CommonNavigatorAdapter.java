package com.sollavo.common.view.magicindicator.buildins.commonnavigator.base;

/**
 * {@link com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter} under the name that some
 * pages extend.
 */
public abstract class CommonNavigatorAdapter extends com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter {
}
