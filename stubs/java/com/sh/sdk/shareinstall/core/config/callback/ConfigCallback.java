// Stand-in for the ShareInstall SDK's config request callback, which no registry serves.
package com.sh.sdk.shareinstall.core.config.callback;

import com.sh.sdk.shareinstall.model.CloudConfig;

public abstract class ConfigCallback {

    /** The request ended with a config (null when none came). */
    public abstract void onConfigResult(CloudConfig config);

    /** A config was fetched; the request goes on. */
    public abstract void onConfigFetched(CloudConfig config);

    public abstract void onError();
}
