/*
 * Holds the static callback objects handed to the common SDK and forwards their events to the log
 * uploaders. Foreground and background events send open logs and flush the activity, online, page
 * and event logs. Each successful device-ID or attribution fetch calls uploadInstallLogIfNeed
 * again. The OAID fetch can also trigger a second open report, based on the flag OpenLogger saved.
 * Screen on and off events become open logs with extra states, which OpenLogger drops unless they
 * come before any other open.
 */
package com.xm.xmlog.util;

import android.app.Activity;

import com.xm.thirdsdk.ashum.ISmDeviceIdCallback;
import com.xm.xmcommon.base.XMActivityLifecycleMonitor;
import com.xm.xmcommon.business.moke.IXMMokeCallBack;
import com.xm.xmcommon.business.shareIntall.IXMShareInstallLogUpload;
import com.xm.xmcommon.interfaces.IAttributionInfoCallback;
import com.xm.xmcommon.interfaces.IGoogleIdCallback;
import com.xm.xmcommon.interfaces.IOaidCallback;
import com.xm.xmcommon.util.XMLogUtil;
import com.xm.xmlog.logger.ActivityLogger;
import com.xm.xmlog.logger.AppOnlineLogger;
import com.xm.xmlog.logger.EventLogger;
import com.xm.xmlog.logger.InstallLogger;
import com.xm.xmlog.logger.OpenLogger;
import com.xm.xmlog.logger.PageOnlineLogger;
import com.xm.xmlog.logger.PermissionLogger;
import com.xm.xmlog.manager.LogSpManager;

public class XMAppLogUtil {
    public static XMActivityLifecycleMonitor.AppLifeCallback appLifeCallback = new XMActivityLifecycleMonitor.AppLifeCallback() {
        @Override
        public void onAppForeground(Activity act) {
            // act is null when this is reached through tryTriggerAppForeground, so it is checked
            // before use here.
            XMLogUtil.d("onAppForeground : " + (act != null ? act.getClass().getSimpleName() : "null"));
            OpenLogger.uploadOpenLog(OpenLogger.NORMAL_REPORT);
            AppOnlineLogger.onAppForeground();
            PermissionLogger.uploadPermissionLog();
        }

        @Override
        public void onAppBackground(Activity act) {
            XMLogUtil.d("onAppBackground : " + act.getClass().getSimpleName());
            // After the first open upload this is warm with a background state and is dropped;
            // only as the very first call does it upload cold with ow "5".
            OpenLogger.uploadOpenLog(OpenLogger.NORMAL_REPORT, OpenLogger.EXTRA_OPEN_STATE_BACKGROUND);
            ActivityLogger.uploadAppActLog();
            AppOnlineLogger.onAppBackground();
            PageOnlineLogger.uploadOnlineLog();
            EventLogger.uploadAppEventLog();
        }

        @Override
        public void tryTriggerAppForeground() {
            // The foreground path runs only when the monitor reports the app as in the foreground,
            // and it passes null as the activity.
            if (XMActivityLifecycleMonitor.isAppOnForeground()) {
                XMLogUtil.d("tryTriggerAppForeground");
                onAppForeground(null);
            }
        }
    };

    public static IOaidCallback oaidCallback = new IOaidCallback() {
        @Override
        public void onFetchSuccess() {
            InstallLogger.uploadInstallLogIfNeed(true);
            // The flag defaults to true, so a re-report is also sent when OpenLogger has never
            // stored it.
            boolean needAgain = LogSpManager.getInstance().getBoolean("key_open_log_need_again_report_oaid",true);
            // The OAID_AGAIN_REPORT upload runs after the OAID is known, and it usually writes the
            // flag back to false.
            if(needAgain){
                //获取到oaid后补报打开日志
                OpenLogger.uploadOpenLog(OpenLogger.OAID_AGAIN_REPORT);
            }
        }
    };

    public static IXMShareInstallLogUpload shareInstallLogUploadProxy = new IXMShareInstallLogUpload() {
        @Override
        public void uploadInstallLog(String keyCid, String cid, IXMShareInstallLogUpload.UploadCallback cb) {
            // Share-install uploads are passed straight to InstallLogger, together with the
            // caller's callback.
            InstallLogger.uploadShareInstallLog(keyCid, cid, cb);
        }
    };
    public static ISmDeviceIdCallback smDeviceIdCallback = new ISmDeviceIdCallback() {
        @Override
        public void onFetchSuccess() {
            // Same trigger as for the OAID, without the open-log re-report.
            InstallLogger.uploadInstallLogIfNeed(true);
        }
    };

    public static IGoogleIdCallback googleIdCallback = new IGoogleIdCallback() {
        @Override
        public void onFetchSuccess() {
            InstallLogger.uploadInstallLogIfNeed(true);
        }
    };

    public static IXMMokeCallBack mokeCallBack = new IXMMokeCallBack() {
        @Override
        public void onScreenOn() {
            // Screen events follow the same drop rule: only a first open uploads them, tagged with
            // ow "4" or "6".
            OpenLogger.uploadOpenLog(OpenLogger.NORMAL_REPORT, OpenLogger.EXTRA_OPEN_STATE_SCREEN_ON);
        }

        @Override
        public void onScreenOff() {
            OpenLogger.uploadOpenLog(OpenLogger.NORMAL_REPORT, OpenLogger.EXTRA_OPEN_STATE_SCREEN_OFF);
        }
    };

    public static IAttributionInfoCallback attributionInfoCallback = new IAttributionInfoCallback() {
        @Override
        public void onSuccess(String s, String s1) {
            // Attribution success passes an extra "attribution_info" tag, while onFail does
            // nothing.
            InstallLogger.uploadInstallLogIfNeed(true, "attribution_info");
        }

        @Override
        public void onFail() {

        }
    };


}
