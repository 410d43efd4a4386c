// Stand-in for the ShareInstall SDK's context holder, which no registry serves: it holds the
// application context that ShareInstall.init was given.
package com.sh.sdk.shareinstall.runtime;

import android.content.Context;

public class ContextHolder {

    private static final ContextHolder INSTANCE = new ContextHolder();

    private Context context;

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
