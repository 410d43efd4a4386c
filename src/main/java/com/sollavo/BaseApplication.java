/*
 * Keeps text from following the system font size by resetting the resource configuration whenever
 * its font scale is not 1.0. It also hands TinkerApplication the names of the classes that receive
 * the lifecycle calls and load patches.
 */
package com.sollavo;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.tencent.tinker.loader.app.TinkerApplication;

public class BaseApplication extends TinkerApplication {

    public BaseApplication() {
        // BaseApplicationLike gets the lifecycle calls and CustomTinkerLoader decides whether
        // patches load.
        super(15,
                "com.sollavo.BaseApplicationLike",
                "com.sollavo.CustomTinkerLoader",
                false);
    }

    @Override
    public Resources getResources() {
        try {
            Resources resources = super.getResources();
            // setToDefaults resets the whole configuration, not only fontScale; for example, a
            // scale of 1.3 is reset so text draws at 1.0.
            if (resources.getConfiguration().fontScale != 1.0f) {
                Configuration configuration = new Configuration();
                configuration.setToDefaults();
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
            return resources;
        } catch (Exception e) {
            // If the reset fails, the unchanged resources from the parent are returned.
            e.printStackTrace();
        }
        return super.getResources();
    }
}
