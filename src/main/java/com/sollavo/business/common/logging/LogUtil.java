/*
 * Logging helpers that write a message through LogWriter and then check it for user-status error
 * phrases, sending an ErrorReport when one matches. The id-based variants first resolve the text
 * from string resources.
 */
package com.sollavo.business.common.logging;

import android.text.TextUtils;
import android.util.Log;

import elvemex.AppContext;
import elvemex.ErrorReport;
import elvemex.ResourceUtils;

import elvemex.ReportUtil;

public class LogUtil {

    public static void logMessage(String message) {
        LogWriter.log(AppContext.getContext(), message, 1);

        // Runs after writing, so the log entry is made before any reporting.
        reportUserError(message);
    }
    public static void logMessageById(int messageId) {
        String message = ResourceUtils.getString(messageId);
        LogWriter.log(AppContext.getContext(), message, 1);
        reportUserError(message);
    }
    public static void logMessageByIdAtLevel(int messageId, int level) {
        String message = ResourceUtils.getString(messageId);
        LogWriter.log(AppContext.getContext(), message, level);
        reportUserError(message);
    }

    public static void logVerboseById(int messageId) {
        String message = ResourceUtils.getString(messageId);
        // The verbose path writes with level 0, while the plain variants use 1.
        LogWriter.logVerbose(AppContext.getContext(), message, 0);
        reportUserError(message);
    }



    private static void reportUserError(String message){
        try{
            // The first two phrases contain the last two, so any message containing 用户异常 or 用户状态异常
            // matches.
            if(!TextUtils.isEmpty(message) && (message.contains("当前用户异常")
                    || message.contains("当前用户状态异常")
                    || message.contains("用户异常")
                    || message.contains("用户状态异常"))) {
                ErrorReport errorReport = new ErrorReport();
                errorReport.setCode("11");
                errorReport.setMessage("user test");
                // A fresh Throwable captures the current call stack, pointing the report at the
                // logging call site.
                errorReport.setStackTrace(Log.getStackTraceString(new Throwable()));

                ReportUtil.send(errorReport);

            }
        }catch (Exception e){
            // Failures while building or sending the report are only printed, never thrown to the
            // caller.
            e.printStackTrace();
        }

    }
}
