/*
 * Each call returns a new DefaultFeatureSelector, typed only as a FeatureSelector of
 * FeatureOption.
 */
package com.webank.mbank.wecamera.config.selector;

import com.webank.mbank.wecamera.config.FeatureSelector;
import com.webank.mbank.wecamera.config.feature.FeatureOption;

public class SelectorFactory {

    public static FeatureSelector<FeatureOption> create() {
        return new DefaultFeatureSelector();
    }
}
