package elvemex;

import android.graphics.drawable.Drawable;

/**
 * Target with a size fixed at construction. getSize answers at once and never waits for layout, so
 * there is no size callback to remove.
 */
public abstract class ImageCallback<T> implements ImageTarget<T> {
  private final int width;
  private final int height;

  private Request2 request;

  public ImageCallback() {
    // Both sizes are Integer.MIN_VALUE, the value the error message calls Target#SIZE_ORIGINAL.
    this(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  /**
   * Constructor for subclasses that will be provided the given width and height.
   */
  public ImageCallback(int width, int height) {
    // Per the message, each size must be > 0 or SIZE_ORIGINAL. Anything else throws before any
    // field is set.
    if (!BitmapUtils.isValidDimension(width, height)) {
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
  public final void getSize(OnSizeChangedListener cb) {
    cb.onSizeChanged(width, height);
  }

  @Override
  public final void removeSizeCallback(OnSizeChangedListener cb) {
    // Do nothing.
  }

  @Override
  public final void setRequest(Request2 request) {
    // Stored only so getRequest can return it.
    this.request = request;
  }

  @Override
  public final Request2 getRequest() {
    return request;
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
