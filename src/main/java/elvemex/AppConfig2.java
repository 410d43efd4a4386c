/*
 * Holds app IDs and secrets for two sign-in platforms as static fields; loadAppIds fills three of
 * them from string resources, and they read empty until it runs.
 */
package elvemex;

import android.content.Context;
import android.content.res.Resources;

import com.xyz.wowokaihei.R;

public class AppConfig2 {

    public static String wxAppId = "";
    public static String qqAppId = "";
    public static String wxAppSecret = "";
    public static String qqAppSecret = "";

    public static void loadAppIds(Context context) {
        Resources resources = context.getResources();
        wxAppId = resources.getString(R.string.wx_app_id);
        wxAppSecret = resources.getString(R.string.wx_app_secret);
        qqAppId = resources.getString(R.string.qq_app_id);
    }
}
