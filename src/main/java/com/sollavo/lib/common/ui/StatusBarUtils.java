package com.sollavo.lib.common.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** elvemex.StatusBarUtils under the name that the image preview imports. */
public class StatusBarUtils extends elvemex.StatusBarUtils {

    /** Gives the spacer view at the top of a full-screen layout the height of the status bar. */
    public static void adjustStatusBarView(Activity activity, View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = getStatusBarHeight(activity);
        view.setLayoutParams(params);
    }
}
