/*
 * Glide target that reports a size fixed at construction and keeps the Request Glide assigns to
 * it. Its load and lifecycle callbacks do nothing, so subclasses only have to handle the delivered
 * resource.
 */
package elvemex;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

public abstract class ImageCallback<T> implements Target<T> {
  private final int width;
  private final int height;

  private Request request;

  public ImageCallback() {
    // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so this constructor asks Glide for the
    // image at its original size.
    this(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  /**
   * Constructor for subclasses that will be provided the given width and height.
   */
  public ImageCallback(int width, int height) {
    // Each dimension must be positive or SIZE_ORIGINAL; any other value, such as 0 or -5, throws
    // at construction.
    if (!Util.isValidDimensions(width, height)) {
      throw new IllegalArgumentException(
          "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
              + " width: "
              + width
              + " and height: "
              + height);
    }
    this.width = width;
    this.height = height;
  }

  @Override
  public final void getSize(SizeReadyCallback cb) {
    // Answers at once with the stored size, so there is never a pending callback for
    // removeCallback to drop.
    cb.onSizeReady(width, height);
  }

  @Override
  public final void removeCallback(SizeReadyCallback cb) {
    // Do nothing.
  }

  @Override
  public final void setRequest(Request request) {
    this.request = request;
  }

  @Override
  public final Request getRequest() {
    return request;
  }

  @Override
  public void onLoadStarted(Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public void onLoadCleared(Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public void onLoadFailed(Drawable errorDrawable) {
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
