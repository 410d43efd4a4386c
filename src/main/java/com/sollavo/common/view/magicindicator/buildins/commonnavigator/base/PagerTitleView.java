package com.sollavo.common.view.magicindicator.buildins.commonnavigator.base;

/**
 * {@link com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView} under the name that some adapters return.
 */
public interface PagerTitleView extends com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.PagerTitleView {
}
