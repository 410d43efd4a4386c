/*
 * Reads and writes the start and end margins of MarginLayoutParams across Android versions. Each
 * method checks the SDK level. From API 17 (JELLY_BEAN_MR1) it uses the platform start/end
 * accessors, which follow layout direction. Below that it maps start to left and end to right.
 */
package elvemex;

import android.os.Build;
import android.view.ViewGroup;

/**
 * Helper class for MarginLayoutParams that manages differences in start/end versus left/right.
 */
public final class MarginCompat {

    public static int getMarginStart(ViewGroup.MarginLayoutParams lP) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return lP.getMarginStart();
        } else {
            return lP.leftMargin;
        }
    }

    public static int getMarginEnd(ViewGroup.MarginLayoutParams lP) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return lP.getMarginEnd();
        } else {
            return lP.rightMargin;
        }
    }

    /**
     * Only the start margin has a setter here; below API 17 it writes leftMargin directly.
     */
    public static void setMarginStart(ViewGroup.MarginLayoutParams lP, int marginStart) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lP.setMarginStart(marginStart);
        } else {
            lP.leftMargin = marginStart;
        }
    }
}
