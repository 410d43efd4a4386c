package com.sollavo.lib.common.utils;

import elvemex.ThreadPools;

/** Runs work on the app's shared thread pool. */
public class ThreadUtils {

    public static void execute(Runnable task) {
        ThreadPools.execute(task);
    }
}
