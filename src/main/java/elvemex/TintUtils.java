/*
 * Builds a color filter that tints a drawable with the color its tint list gives for the
 * drawable's current state.
 */
package elvemex;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class TintUtils {
    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        // A state with no matching color falls back to 0.
        int colorForState = tint.getColorForState(drawable.getState(), 0);
        return new PorterDuffColorFilter(colorForState, tintMode);
    }
}
