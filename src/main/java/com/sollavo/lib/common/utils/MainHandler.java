package com.sollavo.lib.common.utils;

import android.os.Handler;

import elvemex.ThreadUtils2;

/** The main thread's handler (elvemex.ThreadUtils2's). */
public class MainHandler {

    public static Handler getHandler() {
        return ThreadUtils2.getMainHandler();
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }
}
