/*
 * Converts a LayoutParams width or height into a MeasureSpec for measuring a view by hand.
 */
package elvemex;

import android.view.View;
import android.view.ViewGroup;

/**
 * Turns a layout size into a measure spec: wrap-content (or match-parent) measures freely, a size
 * in pixels measures exactly.
 */
public class MeasureSpecUtils {

    public static int toMeasureSpec(int size) {
        // Example: WRAP_CONTENT or MATCH_PARENT gives UNSPECIFIED with size 0, while 120 gives
        // EXACTLY 120.
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT || size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
