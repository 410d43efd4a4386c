/*
 * Converts with whichever DisplayMetrics metrics() finds at each call, so later changes to them
 * are picked up. The short names are aliases of the two rounding methods.
 */
package elvemex;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp and sp to pixels, with the metrics of the application (or of the system before it is set).
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        // Adds 0.5 before the cast truncates, so 10 dp at density 2.75 gives 27.5 + 0.5 = 28
        // pixels.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dpToPxInt(float dp) {
        return dpToPx(dp);
    }

    public static float dpToPxFloat(float dp) {
        // Unrounded: 10 dp at density 2.75 stays 27.5.
        return dp * metrics().density;
    }

    public static int spToPx(float sp) {
        // scaledDensity also carries the user's font scale, so sp sizes follow the system text
        // size setting.
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static int sp2px(float sp) {
        return spToPx(sp);
    }

    public static int sp(float sp) {
        return spToPx(sp);
    }

    static DisplayMetrics metrics() {
        // Without an application context, Resources.getSystem() supplies the system display
        // metrics instead.
        Context context = AppContext.getContext();
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
    }
}
