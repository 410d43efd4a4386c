/*
 * Builds a color filter from a color and a tint mode after TintModeMapper translates the mode. It
 * uses BlendModeColorFilter on API 29 and later, and PorterDuffColorFilter before that. When the
 * mode has no mapping, the result is null rather than a default filter.
 */
package elvemex;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;

public class ColorFilterUtils {

    public static ColorFilter createColorFilter(int color, PorterDuffConstants tintMode) {
        // BlendMode and BlendModeColorFilter exist only from API 29, so older devices must take
        // the PorterDuff path.
        if (Build.VERSION.SDK_INT >= 29) {
            BlendMode blendMode = TintModeMapper.toBlendMode(tintMode);
            return blendMode != null
                    ? new BlendModeColorFilter(color, blendMode)
                    : null;
        } else {
            PorterDuff.Mode porterDuffMode = TintModeMapper.toPorterDuffMode(tintMode);
            return porterDuffMode != null
                    ? new PorterDuffColorFilter(color, porterDuffMode)
                    : null;
        }
    }
}
