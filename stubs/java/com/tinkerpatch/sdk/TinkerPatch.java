// Stand-in for the TinkerPatch SDK (patch server client), which no registry serves. It keeps the
// conditions and callbacks it is given; with no patch server there is never a patch to fetch, so
// a fetch asks for none and the dynamic-config request fails with that reason. Like the SDK, init
// installs Tinker with the SDK's reporters and patch listener (the app carries them in elvemex),
// when Tinker's loader ran (CustomTinkerLoader skips it without consent: no load result then).
package com.tinkerpatch.sdk;

import android.content.Context;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.tinkerpatch.sdk.server.callback.ConfigRequestCallback;
import com.tinkerpatch.sdk.server.callback.RollbackCallBack;
import com.tinkerpatch.sdk.tinker.callback.ResultCallBack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import elvemex.TinkerLoadReporter;
import elvemex.TinkerPatchListener;
import elvemex.TinkerPatchReporter;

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
        if (!Tinker.isTinkerInstalled() && ShareIntentUtil.getIntentReturnCode(applicationLike.getTinkerResultIntent())
                != ShareConstants.ERROR_LOAD_GET_INTENT_FAIL) {
            Context context = applicationLike.getApplication();
            TinkerInstaller.install(applicationLike, new TinkerLoadReporter(context), new TinkerPatchReporter(context),
                    new TinkerPatchListener(context), DefaultTinkerResultService.class, new UpgradePatch());
        }
        return instance;
    }

    public static synchronized boolean isAppChannelIgnored() {
        return instance != null && instance.ignoredChannels.contains(instance.appChannel);
    }

    /**
     * Does nothing here, unlike the TinkerPatch SDK, whose reflectPatchLibrary puts the patch's
     * native libraries on the library path.
     */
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

    /**
     * Only an immediate request is answered, always with onFail; with immediately false the
     * callback is never called here, while the SDK would still request the config later.
     */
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

    /**
     * Ignored here; the TinkerPatch SDK restarts the process when the screen goes off after a
     * patch succeeds.
     */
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
