package com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs;

/**
 * {@link IPagerTitleView} under the name that some adapters return.
 */
public interface PagerTitleView extends IPagerTitleView {
}
