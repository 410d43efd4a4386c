package com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs;

/**
 * {@link IPagerIndicator} under the name that some adapters return.
 */
public interface PagerIndicator extends IPagerIndicator {
}
