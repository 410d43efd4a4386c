/*
 * Reports whether an activity is unusable: it is null, finishing, or (on API 17 and later, where
 * isDestroyed exists) already destroyed.
 */
package elvemex;

import android.app.Activity;
import android.os.Build;

public class ActivityUtils {
    public static boolean isActivityDead(Activity activity) {
        if (activity == null) {
            return true;
        }
        boolean result = !activity.isFinishing();
        if (result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = !activity.isDestroyed();
        }
        return !result;
    }
}
