package com.sollavo.common.view.magicindicator.buildins.commonnavigator.base;

/**
 * {@link com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator} under the name that some adapters return.
 */
public interface IndicatorProvider extends com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.IndicatorProvider {
}
