// Stand-in for the TinkerPatch SDK (patch server client), which no registry serves. It keeps the
// conditions and callbacks it is given; with no patch server there is never a patch to fetch, so
// a fetch asks for none and the dynamic-config request fails with that reason.
package com.tinkerpatch.sdk;

import com.tencent.tinker.entry.ApplicationLike;
import com.tinkerpatch.sdk.server.callback.ConfigRequestCallback;
import com.tinkerpatch.sdk.server.callback.RollbackCallBack;
import com.tinkerpatch.sdk.tinker.callback.ResultCallBack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TinkerPatch {

    private static TinkerPatch instance;

    private final ApplicationLike applicationLike;
    private final Map<String, String> conditions = new HashMap<>();
    private final Set<String> ignoredChannels = new HashSet<>();
    private String appChannel;
    private ResultCallBack resultCallBack;
    private RollbackCallBack rollbackCallBack;

    private TinkerPatch(ApplicationLike applicationLike) {
        this.applicationLike = applicationLike;
    }

    public static synchronized TinkerPatch init(ApplicationLike applicationLike) {
        instance = new TinkerPatch(applicationLike);
        return instance;
    }

    public TinkerPatch reflectPatchLibrary() {
        return this;
    }

    public TinkerPatch setPatchCondition(String key, String value) {
        conditions.put(key, value);
        return this;
    }

    public TinkerPatch fetchPatchUpdate(boolean immediately) {
        return this;
    }

    public TinkerPatch setFetchPatchIntervalByHours(int hours) {
        return this;
    }

    public TinkerPatch fetchDynamicConfig(ConfigRequestCallback callback, boolean immediately) {
        if (callback != null && immediately) {
            callback.onFail(new IllegalStateException("no patch server"));
        }
        return this;
    }

    public TinkerPatch setFetchDynamicConfigIntervalByHours(int hours) {
        return this;
    }

    public TinkerPatch setAppChannel(String channel) {
        appChannel = channel;
        return this;
    }

    public TinkerPatch addIgnoreAppChannel(String channel) {
        ignoredChannels.add(channel);
        return this;
    }

    public TinkerPatch setPatchRestartOnSrceenOff(boolean restart) {
        return this;
    }

    public TinkerPatch setPatchResultCallback(ResultCallBack callback) {
        resultCallBack = callback;
        return this;
    }

    public TinkerPatch setPatchRollbackOnScreenOff(boolean rollback) {
        return this;
    }

    public TinkerPatch setPatchRollBackCallback(RollbackCallBack callback) {
        rollbackCallBack = callback;
        return this;
    }
}
