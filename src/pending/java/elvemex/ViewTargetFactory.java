package elvemex;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ViewTargetFactory {
  public <Z> ImageTarget<ImageView, Z> buildTarget(ImageView view, Class<Z> clazz) {
    // Bitmap must match exactly. Any Drawable subclass gets a DrawableTarget.
    if (Bitmap.class.equals(clazz)) {
      return (ImageTarget<ImageView, Z>) new BitmapImageTarget(view);
    } else if (Drawable.class.isAssignableFrom(clazz)) {
      return (ImageTarget<ImageView, Z>) new DrawableTarget(view);
    } else {
      // Every other type is rejected here instead of producing a target that cannot display it.
      throw new IllegalArgumentException("Unhandled class: " + clazz
          + ", try .as*(Class).transcode(ResourceTranscoder)");
    }
  }
}
