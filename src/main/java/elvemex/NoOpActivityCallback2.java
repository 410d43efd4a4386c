/*
 * Activity callback whose handleActivity ignores the given activity entirely.
 */
package elvemex;

import android.app.Activity;

final class NoOpActivityCallback2 implements ActivityCallback {
  @Override public void handleActivity(Activity activity) {
    // No op.
  }
}
