// Stand-in for the ShareInstall SDK (install attribution), which no registry serves. With no
// attribution server, an install has no parameters: getInstallParams answers with an empty JSON
// object once init has run.
package com.sh.sdk.shareinstall;

import android.content.Context;

import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.listener.SDKInitListener;

public class ShareInstall {

    private static final ShareInstall INSTANCE = new ShareInstall();

    private boolean initialized;

    public static ShareInstall getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SDKInitListener listener) {
        initialized = true;
        com.sh.sdk.shareinstall.runtime.ContextHolder.getInstance().setContext(context);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void getInstallParams(AppGetInstallListener listener) {
        if (!initialized) {
            throw new IllegalStateException("ShareInstall.init was not called");
        }
        listener.onGetInstallFinish("{}");
    }
}
