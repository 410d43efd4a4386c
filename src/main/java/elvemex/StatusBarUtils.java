/*
 * Provides two static helpers that need a Context or an Activity. They look up the platform's
 * status bar height dimen and flip a single system-UI flag.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Status bar helpers: its height and the colour of its icons.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's "status_bar_height" dimen by name. getIdentifier returns 0 when
        // no such resource exists, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Dark icons on a light status bar when light is true, light icons otherwise.
     */
    public static void setLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        // Reads the current flags so that only the light-status-bar bit changes. For example,
        // flags 0x0400 with light true become 0x0400 | 0x2000, and with light false that bit is
        // cleared again.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
