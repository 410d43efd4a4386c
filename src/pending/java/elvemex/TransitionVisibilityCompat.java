package elvemex;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

/**
 * Extension of {@link DefaultViewBoundsSetter} that calls {@link View#setTransitionVisibility(int)}
 * directly, except on API 28 where the base implementation is used.
 */
class TransitionVisibilityCompat extends DefaultViewBoundsSetter {

  /**
   * Static and shared by all instances. After the first NoSuchMethodError, later calls skip the
   * direct call and do nothing.
   */
  private static boolean transitionSupported = true;

  @SuppressLint("NewApi")
  @Override
  public void setTransitionVisibility(final View view, final int visibility) {
      // API 28 always goes through the base implementation and never reaches the direct call.
      if (Build.VERSION.SDK_INT == 28) {
          super.setTransitionVisibility(view, visibility);
      } else {
          if (transitionSupported) {
              try {
                  view.setTransitionVisibility(visibility);
              } catch (NoSuchMethodError e) {
                  transitionSupported = false;
              }
          }
      }
  }
}
