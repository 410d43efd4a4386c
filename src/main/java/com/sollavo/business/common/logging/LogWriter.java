/*
 * log passes only the message to ToastUtils.show; logVerbose calls log with level 0 and the same
 * context and message.
 */
package com.sollavo.business.common.logging;

import android.content.Context;

import elvemex.ToastUtils;

/** Shows LogUtil's messages to the user as toasts; a blank message shows nothing. */
class LogWriter {

    static void log(Context context, String message, int level) {
        ToastUtils.show(message);
    }

    static void logVerbose(Context context, String message, int level) {
        log(context, message, 0);
    }
}
