/*
 * Static helpers for the clipboard, the notification switch and vendor-ROM detection. The ROM
 * checks read system properties by reflection on android.os.SystemProperties. On older API levels
 * they instead load a build.prop file from the directory StorageUtils.getRootDirectory() returns.
 * Failures are caught and turned into fixed fallback values rather than thrown.
 */
package elvemex;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 系统相关工具类
 */

public class SystemUtils {

    /**
     * 复制文本到剪贴板
     *
     * @param context
     * @param text
     */
    public static boolean copyToClipboard(Context context, String text) {
        // Empty or null text returns false without touching the clipboard, and any exception from
        // the service also yields false.
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        try {
            ClipboardManager mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("simple text", text);
            mClipboardManager.setPrimaryClip(mClipData);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断是否为小米系统
     *
     * @return
     */
    public static boolean isMiui() {
        // The build.prop keys are consulted only below API 25 (see hasBuildProp). Otherwise, or
        // when none is found, the answer rests on the reflected ro.miui.ui.version.name property,
        // and a failed read counts as empty, giving false.
        if (hasBuildProp("ro.miui.ui.version.code", "ro.miui.ui.version.name", "ro.miui.internal.storage")) {
            return true;
        } else {
            return !isSystemPropertyEmpty("ro.miui.ui.version.name");
        }
    }

    /**
     * 判断是否为Oppo系统
     *
     * @return
     */
    public static boolean isOppo() {
        // Above API 25 the property is read by reflection, and an empty value or failed read means
        // no. At API 25 and below build.prop is parsed, and the key's mere presence, even with an
        // empty value, means yes. isEmui and isVivo follow the same pattern with their own keys.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            String oppoRom = getSystemProperty("ro.build.version.opporom", "");
            return !TextUtils.isEmpty(oppoRom);
        } else {
            Properties properties = new Properties();
            try {
                properties.load(new FileInputStream(new File(StorageUtils.getRootDirectory(), "build.prop")));
                Object o = properties.getProperty("ro.build.version.opporom", null);
                if (o != null) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isEmui() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            String value = getSystemProperty("ro.build.version.emui", "");
            return !TextUtils.isEmpty(value);
        } else {
            Properties properties = new Properties();
            try {
                properties.load(new FileInputStream(new File(StorageUtils.getRootDirectory(), "build.prop")));
                Object o = properties.getProperty("ro.build.version.emui", null);
                if (o != null) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isVivo() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            String value = getSystemProperty("ro.vivo.os.version", "");
            return !TextUtils.isEmpty(value);
        } else {
            Properties properties = new Properties();
            try {
                properties.load(new FileInputStream(new File(StorageUtils.getRootDirectory(), "build.prop")));
                Object o = properties.getProperty("ro.vivo.os.version", null);
                if (o != null) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isSamsung() {
        // A case-insensitive match on the manufacturer string, needing no property reads.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Calls the hidden SystemProperties.get(key, default) reflectively; any failure, such as the
     * class or method not being found, returns defaultValue.
     */
    private static String getSystemProperty(String property, String defaultValue) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            return (String) get.invoke(clz, property, defaultValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    private static boolean hasBuildProp(String... value) {
        // Only below API 25 is the file read, so the result is false from API 25 on. It returns
        // true as soon as any listed key exists, and false when none does or the file cannot be
        // read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            try {
                Properties properties = new Properties();
                properties.load(new FileInputStream(new File(StorageUtils.getRootDirectory(), "build.prop")));
                for (String item : value) {
                    Object o = properties.getProperty(item, null);
                    if (o != null) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 系统属性为空或读取失败时返回true
     */
    private static boolean isSystemPropertyEmpty(String propertyName) {
        // Uses the single-argument get; an empty result and any exception both give true.
        try {
            Class<?>[] paramTypes = {String.class};
            Object[] args = {propertyName};
            Class<?> cls = Class.forName("android.os.SystemProperties");
            return TextUtils.isEmpty((String) cls.getDeclaredMethod("get", paramTypes).invoke(cls, args));
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    /**
     * 判断通知权限是否开启
     *
     * @param context 上下文
     * @return true:通知权限已开启或无法判断 false:通知权限已关闭
     */
    public static boolean isNotificationEnabled(Context context) {
        // If the compat check throws, true is returned, so a failed check never reports
        // notifications as off.
        boolean enabled;
        try {
            NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
            enabled = managerCompat.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            enabled = true;
        }

        return enabled;
    }
}
