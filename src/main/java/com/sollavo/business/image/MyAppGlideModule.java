/*
 * Glide app module that turns off reading Glide modules from the Android manifest.
 */
package com.sollavo.business.image;

import com.bumptech.glide.module.AppGlideModule;

/**
 * @describe Glide配置类
 */
public class MyAppGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
