/*
 * Inherits all DensityUtils conversions and adds the context form, which DisplayUtils computes.
 */
package elvemex;

import android.content.Context;

/** DensityUtils under the name that some callers use, also with the caller's context. */
public class DimenUtils extends DensityUtils {

    public static int dpToPx(Context context, double dp) {
        return DisplayUtils.dpToPx(context, dp);
    }
}
