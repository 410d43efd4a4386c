// Stand-in for the ShareInstall SDK's cloud config engine, which no registry serves. There is no
// config server: a request is kept until its callback removes itself, and is answered with onError.
package com.sh.sdk.shareinstall.core.config;

import android.content.Context;

import com.sh.sdk.shareinstall.core.config.callback.ConfigCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudConfigManager {

    private static final CloudConfigManager INSTANCE = new CloudConfigManager();

    private final List<ConfigCallback> callbacks = new CopyOnWriteArrayList<>();

    public static CloudConfigManager getInstance() {
        return INSTANCE;
    }

    public void requestConfig(Context context, ConfigCallback callback) {
        callbacks.add(callback);
        callback.onError();
    }

    public void removeCallback(ConfigCallback callback) {
        callbacks.remove(callback);
    }
}
