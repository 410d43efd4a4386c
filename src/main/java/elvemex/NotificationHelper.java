/*
 * Two static helpers: one reads the app-wide notification switch through
 * NotificationManagerCompat, the other builds a settings intent that depends on the Android
 * version and starts it.
 */
package elvemex;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the user lets this app post notifications, and the way to the system page that changes
 * it.
 */
public class NotificationHelper {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNotificationSettings(Context context) {
        Intent intent;
        // From Android 8.0 (API 26) the app's own notification page exists and takes the package
        // as an extra; older versions open the app's details page, addressed by a package Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
        }
        // A non-activity context, such as the application, can start an activity only in a new
        // task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
