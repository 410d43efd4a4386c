/*
 * Glide Target base that only remembers the request assigned to it and ignores load and lifecycle
 * callbacks. Subclasses must supply the remaining Target methods, such as onResourceReady.
 */
package elvemex;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;

@Deprecated
public abstract class SimpleTarget<Z> implements Target<Z> {
  /**
   * Set through setRequest and returned by getRequest; null until setRequest is first called.
   */
  private Request request;

  @Override
  public void setRequest(Request request) {
    this.request = request;
  }

  @Override
  public Request getRequest() {
    return request;
  }

  @Override
  public void onLoadStarted(Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public void onLoadFailed(Drawable errorDrawable) {
    // Do nothing.
  }

  @Override
  public void onLoadCleared(Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public void onStart() {
    // Do nothing.
  }

  @Override
  public void onStop() {
    // Do nothing.
  }

  @Override
  public void onDestroy() {
    // Do nothing.
  }
}
