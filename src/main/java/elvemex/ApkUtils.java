/*
 * Finds the installed package file path of the running app and passes that file to ApkParser to
 * read its channel configuration. It returns null when no path can be obtained.
 */
package elvemex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;

public final class ApkUtils {

    public static KeyValueEntry openApk(Context context) {
        String sourceDir = getSourceDir(context);

        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }

        return ApkParser.readChannelConfig(new File(sourceDir));
    }

    /**
     * Any Throwable from the context lookup is swallowed, so callers only ever see a path or null.
     */
    private static String getSourceDir(Context context) {
        String sourceDir = null;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo == null) {
                return null;
            }
            sourceDir = appInfo.sourceDir;
        } catch (Throwable ignored) {}

        return sourceDir;
    }
}
