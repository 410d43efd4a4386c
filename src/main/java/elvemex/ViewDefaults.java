/*
 * Reserves one generated view id at class load and leaves the initialized flag false.
 */
package elvemex;

import android.view.View;

public class ViewDefaults {

    public static boolean initialized;

    static {
        View.generateViewId();
        initialized = false;
    }
}
