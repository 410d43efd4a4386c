// Stand-in for the com.xm common SDK's parameter holder (XMParam), which no registry serves. It
// answers from the device and the app as Android reports them: a device id kept in the app's
// preferences, the package's version and install time, the build's model; the values that only
// the SDK's own servers would give (location, attribution, risk device ids) are empty.
package com.xm.xmcommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import elvemex.AppContext;
import elvemex.AppInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class XMParam {

    private static Context context() {
        return AppContext.getContext();
    }

    public static String getDeviceId() {
        Context context = context();
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("xm_param", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static String getAppTypeId() {
        return context() == null ? "" : context().getPackageName();
    }

    public static String getCleanAppQid() {
        String qid = AppInfo.getQid(context());
        return qid == null ? "" : qid;
    }

    public static String getAppVer() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getOs() {
        return "android";
    }

    public static String getDevice() {
        return Build.MODEL;
    }

    public static String getProvince() {
        return "";
    }

    public static String getCity() {
        return "";
    }

    public static String getNetwork() {
        Context context = context();
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getTypeName() == null ? "" : info.getTypeName().toLowerCase();
    }

    public static String getIstourist() {
        return "0";
    }

    public static String getLat() {
        return "";
    }

    public static String getLng() {
        return "";
    }

    public static String getOAID() {
        return "";
    }

    public static String getAAID() {
        return "";
    }

    public static String getSmDeviceId() {
        return "";
    }

    public static String getShareInstallInviteCode() {
        return "";
    }

    public static String getShareInstallFrom() {
        return "";
    }

    public static String getInstallTimeForRiskControl() {
        PackageInfo info = packageInfo();
        return info == null ? "" : String.valueOf(info.firstInstallTime / 1000);
    }

    public static String getAppInfo() {
        return getAppTypeId() + "|" + getAppVer() + "|" + getCleanAppQid();
    }

    /** The parameters that every request carries. */
    public static Map<String, String> getAppCommonParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", getDeviceId());
        map.put("apptypeid", getAppTypeId());
        map.put("appqid", getCleanAppQid());
        map.put("appver", getAppVer());
        map.put("os", getOs());
        map.put("device", getDevice());
        map.put("network", getNetwork());
        map.put("istourist", getIstourist());
        return map;
    }

    public static Map<String, String> getSecondAppCommonParamMap() {
        return getAppCommonParamMap();
    }

    public static Map<String, String> getRiskControlAppCommonMap() {
        Map<String, String> map = getAppCommonParamMap();
        map.put("installtime", getInstallTimeForRiskControl());
        map.put("oaid", getOAID());
        return map;
    }

    private static PackageInfo packageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
