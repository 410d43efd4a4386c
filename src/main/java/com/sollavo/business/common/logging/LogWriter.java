package com.sollavo.business.common.logging;

import android.content.Context;
import android.util.Log;

/** Writes LogUtil's messages to the system log; level 0 is verbose, 1 info, higher warn. */
class LogWriter {

    private static final String TAG = "LogUtil";

    static void log(Context context, String message, int level) {
        Log.println(level <= 0 ? Log.VERBOSE : level == 1 ? Log.INFO : Log.WARN, TAG, String.valueOf(message));
    }

    static void logVerbose(Context context, String message, int level) {
        log(context, message, 0);
    }
}
