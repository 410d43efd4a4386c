// Stand-in for the TinkerPatch SDK (patch server client), which no registry serves.
package com.tinkerpatch.sdk.server.callback;

public interface RollbackCallBack {
    void onPatchRollback();
}
