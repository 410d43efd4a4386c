/*
 * Callback that receives a loaded bitmap, or notice that the load was cleared.
 */
package com.sollavo.business.image;

import android.graphics.Bitmap;

/**
 * @describe 图片加载结果的回调
 */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);

    void onCleared();
}
