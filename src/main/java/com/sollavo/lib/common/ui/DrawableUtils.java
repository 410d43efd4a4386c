package com.sollavo.lib.common.ui;

import android.graphics.drawable.GradientDrawable;

/** elvemex.DrawableUtils under the name that the image preview imports, with its gradient helper. */
public class DrawableUtils extends elvemex.DrawableUtils {

    public static GradientDrawable createGradient(int radius, int[] colors, GradientDrawable.Orientation orientation) {
        return createGradientDrawable(radius, colors, orientation);
    }
}
