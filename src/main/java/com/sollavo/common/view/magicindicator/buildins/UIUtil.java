/*
 * Converts dp to whole pixels with the screen density, adding 0.5 to round: 3 dp at density 2.75
 * is 8.25, which gives 8.
 */
package com.sollavo.common.view.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {

    public static int dip2px(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
