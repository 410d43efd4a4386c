/*
 * Maps a download URL to a local .apk path inside an app-specific external "cache" folder, and
 * reads the version name out of an APK archive through PackageManager. getApkPath builds the file
 * name from HashUtils.hash of the URL, so each URL is tied to one file name in that folder.
 */
package elvemex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class ApkCacheUtils {

    public static String cacheDirName = "cache";

    /**
     * Returns "" when StorageUtils gives no folder, so getApkPath then yields a bare path such as
     * "/<hash>.apk".
     */
    private static String getCacheDir() {
        File downloadDir = StorageUtils.getExternalFilesDir(AppContext.get(), cacheDirName);
        if (downloadDir != null) {
            return downloadDir.getAbsolutePath();
        }
        return "";
    }

    /**
     * 获取对应url地址本地路径
     */
    public static String getApkPath(String url) {
        String cacheFileName = HashUtils.hash(url) + ".apk";
        return getCacheDir() + "/" + cacheFileName;
    }

    /**
     * 由APK文件路径获取版本名称
     */
    public static String getApkVersionName(Context context, String filePath) {
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 asks for no extra package data; a null result and any exception both give
            // null to the caller.
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(filePath, 0);
            if (pkgInfo == null) {
                return null;
            }
            return pkgInfo.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
