/*
 * Fetches a device identifier on a background thread. It picks a provider from the build brand
 * and, when no brand matches, from system properties. init starts the thread,
 * createManufacturerProvider chooses the provider, and that provider's doGet reports to the
 * listener. Any throwable along the way sends null to the same listener instead. isEmui and
 * sysProperty read system properties through reflection, so a device can still be recognised when
 * its brand string is none of the listed names.
 */
package com.xm.xmcommon.function.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.xm.xmcommon.function.oaid.interfaces.IIdentifierObtainListener;
import com.xm.xmcommon.function.oaid.interfaces.IIdentifierProvider;
import com.xm.xmcommon.function.oaid.provider.DefaultProvider;
import com.xm.xmcommon.function.oaid.provider.HuaweiProvider;
import com.xm.xmcommon.function.oaid.provider.OppoProvider;
import com.xm.xmcommon.function.oaid.util.IdentifierUtil;

import java.lang.reflect.Method;

public class IdentifierProviderHelper {

    public static void init(final Context context, final IIdentifierObtainListener listener) {
        // Choosing the provider and binding both run off the caller's thread, so init returns at
        // once and the result arrives only through the listener.
        new Thread(new Runnable() {
            public void run() {
                try {
                    IIdentifierProvider provider = createManufacturerProvider();
                    provider.doGet(context.getApplicationContext(), listener);
                } catch (Throwable e) {
                    IdentifierUtil.doCallback(listener, null);
                }
            }
        }).start();
    }

    private static IIdentifierProvider createManufacturerProvider() {
        String manufacturer = Build.BRAND;
        // An empty or null brand skips every name check and falls straight to DefaultProvider.
        if (TextUtils.isEmpty(manufacturer)) {
            return new DefaultProvider();
        }
        // Names are compared case-insensitively, so a brand of "HONOR" or "Huawei" matches here
        // too.
        if (manufacturer.equalsIgnoreCase("huawei") ||
                manufacturer.equalsIgnoreCase("honor") ||
                manufacturer.equalsIgnoreCase("华为")) {
            return new HuaweiProvider();
        }


        if (manufacturer.equalsIgnoreCase("oppo") ||
                manufacturer.equalsIgnoreCase("oneplus") ||
                manufacturer.equalsIgnoreCase("realme")) {
            return new OppoProvider();
        }

        // This is checked only after the brand lists, so a listed brand always decides first. An
        // unlisted brand with either property set still gets HuaweiProvider.
        if (isEmui()) {
            return new HuaweiProvider();
        }
        return new DefaultProvider();
    }

    private static boolean isEmui() {
        String emui = sysProperty("ro.build.version.emui");
        String hw = sysProperty("hw_sc.build.platform.version");
        return !TextUtils.isEmpty(emui) || !TextUtils.isEmpty(hw);
    }

    /**
     * Looks up the platform class and its get method by reflection. Any failure, including the
     * class or method being absent, leaves the empty string as the result.
     */
    private static String sysProperty(String k) {
        String ret = "";
        try {
            Class<?> aClass = Class.forName("android.os.SystemProperties");
            Method getMethod = aClass.getDeclaredMethod("get", String.class);
            String invoke = (String) getMethod.invoke(null, k);
            ret = (String) invoke;
        } catch (Throwable t) {
        }
        return ret;
    }
}
