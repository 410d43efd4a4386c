// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which cannot reach its server here: kept in memory.
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    /**
     * This stub gives onProgress a no-op default; the SDK declares it without a body.
     */
    default void onProgress(int progress) {
    }
}
