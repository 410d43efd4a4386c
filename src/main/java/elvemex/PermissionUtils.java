/*
 * Static helpers for Android runtime permissions: they check whether permissions are held, read
 * the results of a permission request, and open the app's system settings page so the user can
 * grant permissions by hand.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class PermissionUtils {
    // 判断用户是否已经授予权限
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 (M), permissions are granted at install time, so every check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // The loop stops at the first missing permission, and an empty list returns true.
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 判断给定的未授权权限列表都已经授权
    public static boolean allGranted(int[] grantResults) {
        // An empty results array counts as not granted.
        if (grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens this app's details screen in system settings, and the result returns to the activity
     * with requestCode. Any exception from starting it is printed and dropped.
     */
    public static void openAppSettings(Activity aty, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", aty.getPackageName(), null));
            aty.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
