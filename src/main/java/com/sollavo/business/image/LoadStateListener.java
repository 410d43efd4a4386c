/*
 * Callbacks for an image load's start, its stop and its WebP drawable result.
 */
package com.sollavo.business.image;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;

/**
 * @describe 图片资源加载状态监听接口
 */
public interface LoadStateListener {
    void onStart();

    void onStop();

    void onResult(WebpDrawable glideLoadState);
}
