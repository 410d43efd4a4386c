/*
 * Holds one process-wide SharedPreferences file named "aegis", created lazily on first use and
 * then read and written through small string helpers.
 */
package elvemex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PrefsStore {
    private static SharedPreferences prefs = null;

    /**
     * The first caller's context fixes the instance. On API 24 and later it lives in
     * device-protected storage, so it is readable before the user unlocks the device.
     */
    public static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            if (Build.VERSION.SDK_INT >= 24) {
                Context deviceProtectedStorageContext = context.createDeviceProtectedStorageContext();
                prefs = deviceProtectedStorageContext.getSharedPreferences("aegis", Context.MODE_PRIVATE);
            } else {
                prefs = context.getApplicationContext().getSharedPreferences("aegis", Context.MODE_PRIVATE);
            }
        }
        return prefs;
    }

    public static String getString(String key, String defaultValue, Context context) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void putString(String key, String value, Context context) {
        // apply updates memory at once and writes to disk asynchronously, with no success result.
        getPrefs(context).edit().putString(key, value).apply();
    }
}
