package com.sollavo.lib.common.utils;

import elvemex.AppContext;

/** elvemex.NetworkUtils2 under the name that this package's callers import, for the app's own context. */
public class NetworkUtils extends elvemex.NetworkUtils2 {

    public static boolean isConnected() {
        return isNetworkAvailable(AppContext.getContext());
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(AppContext.getContext());
    }
}
