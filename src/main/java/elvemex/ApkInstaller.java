/*
 * Opens the system package installer for an APK file and reports whether it could be started. The
 * path entry point checks for an empty path and then hands a File to installApk. installApk checks
 * the file, builds an install intent with a URI the current Android version accepts, launches it,
 * and then stores the launch time and version in PreferenceStore. isFreshInstall compares this
 * app's install and update timestamps.
 */
package elvemex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApkInstaller {
	
    /**
     * A null or empty path only shows a toast. Any other path goes to installApk, which does the
     * file checks.
     */
    public static void installFromPath(Context mContext, String path, String version) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show("安装包不存在");
        } else {
            installApk(mContext, new File(path), version);
        }
    }
    
    public static boolean installApk(Context mContext, File mfile, String version) {
        Intent intent;
        try {
            // Rejects the file when it is null or when element 1 of FileStateChecker.check's
            // result is false.
            if (mfile == null || !FileStateChecker.check(mfile)[1]) {
                ToastUtils.show("安装包不存在");
                return false;
            }

            intent = new Intent("android.intent.action.INSTALL_PACKAGE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 判读版本是否在7.0以上
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match a provider declared with this name. Otherwise
                // getUriForFile throws IllegalArgumentException, and the catch below returns
                // false.
                Uri contentUri  = FileProvider.getUriForFile(mContext, mContext.getPackageName()
                        + ".fileprovider", mfile); //build.gradle中applicationId值
                intent.setDataAndType(contentUri ,"application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(mfile),
                        "application/vnd.android.package-archive");
            }

            intent.putExtra("key_app_install_from_myself", true);
            mContext.startActivity(intent);

            // Both values are stored only after startActivity returns, so they record when the
            // installer was launched, not whether the install finished.
            PreferenceStore.put("apk_install_time", System.currentTimeMillis());
            PreferenceStore.put("apk_install_package", version);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public static boolean isFreshInstall(Context context) {
    	try {
			PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// The times are equal only while the app has not been updated since its first install.
			// A failed lookup returns false.
			return packageInfo.lastUpdateTime == packageInfo.firstInstallTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
