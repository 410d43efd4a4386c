// Stand-in for the TinkerPatch SDK (patch server client), which no registry serves.
package com.tinkerpatch.sdk.tinker.callback;

import com.tencent.tinker.lib.service.PatchResult;

public interface ResultCallBack {
    void onPatchResult(PatchResult patchResult);
}
