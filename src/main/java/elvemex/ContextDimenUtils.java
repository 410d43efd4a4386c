/*
 * Passes straight to DisplayUtils.dpToPx and keeps the dp value as a double.
 */
package elvemex;

import android.content.Context;

/** dp to pixels with the caller's context. */
public class ContextDimenUtils {

    public static int dpToPx(Context context, double dp) {
        return DisplayUtils.dpToPx(context, dp);
    }
}
