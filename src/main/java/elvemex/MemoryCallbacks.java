/*
 * Memory and configuration callbacks whose handlers are empty. onLowMemory forwards to
 * onTrimMemory with TRIM_MEMORY_UI_HIDDEN, which does nothing.
 */
package elvemex;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

final class MemoryCallbacks implements ComponentCallbacks2, ActivityCallback {
  @Override
  public void onConfigurationChanged(Configuration configuration) {}

  @Override
  public void onLowMemory() {
    onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
  }

  @Override
  public void onTrimMemory(int level) {}

  @Override
  public void handleActivity(Activity activity) {}
}
