// Stand-in for the ShareInstall SDK's app key lookup, which no registry serves: the key is the
// manifest's application meta-data "shareinstall_appkey", empty when the manifest has none.
package com.sh.sdk.shareinstall.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppKeyUtil {

    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData == null ? null : info.metaData.getString("shareinstall_appkey");
            return key == null ? "" : key;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
