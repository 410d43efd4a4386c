/*
 * Single-method callback that receives an Activity; it is visible only within this package.
 */
package elvemex;

import android.app.Activity;

interface ActivityCallback {
    void handleActivity(Activity activity);
}
