// Stand-in for the ShareInstall SDK (install attribution), which no registry serves.
package com.sh.sdk.shareinstall.listener;

public interface SDKInitListener {
    void onSuccess();

    void onError(String message);
}
