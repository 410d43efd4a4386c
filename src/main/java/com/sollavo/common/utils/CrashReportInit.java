/*
 * Sets up Bugly crash reporting with channel, a fixed app version, device id and device model,
 * then tags reports with the user id once a non-empty one exists.
 */
package com.sollavo.common.utils;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.xyz.wowokaihei.R;

import elvemex.AppInfo;
import elvemex.AppParams;
import elvemex.StringHelper;

public class CrashReportInit {

    /**
     * Synchronized, so two threads cannot run the setup at the same time. The app id comes from a
     * string resource, and false is passed as the debug flag.
     */
    public static synchronized void initCrashReport(Context context) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(AppInfo.getQid(context));           //设置渠道
        strategy.setAppVersion("1.0.5");//app版本信息
        strategy.setDeviceID(AppParams.getDeviceId());//设置返回的设备ID
        strategy.setDeviceModel(AppParams.getDevice());//设置设备类型
        CrashReport.initCrashReport(context, context.getResources().getString(R.string.d8), false, strategy);

    }

    public static void setCrashUserId() {
        String userId = AppParams.getUserId();
        // A null or empty id is skipped, so calling this before login leaves the user unset.
        if (!StringHelper.isEmptyOrNull(userId)) {
            CrashReport.setUserId(userId);//设置登录的用户id
        }
    }
}
