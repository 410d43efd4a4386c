package com.sollavo.business.image;

import elvemex.LoadState;

/**
 * @describe 图片资源加载状态监听接口
 */
public interface LoadStateListener {
    /**
     * Called when a load begins.
     */
    void onStart();

    void onStop();

    /**
     * Reports the final load state.
     */
    void onResult(LoadState glideLoadState);
}
