/*
 * ActivityCallback whose handleActivity ignores the activity it receives.
 */
package elvemex;

import android.app.Activity;

final class NoOpActivityCallback implements ActivityCallback {
    NoOpActivityCallback() {
    }

    @Override
    public void handleActivity(Activity activity) {
    }
}
