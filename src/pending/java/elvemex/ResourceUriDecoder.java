/*
 * A Glide decoder for android.resource URIs. handles accepts only that scheme. decode loads a
 * Drawable through the drawable loader, then converts it into a bitmap resource at the requested
 * size using the bitmap pool.
 */
package elvemex;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public class ResourceUriDecoder implements ResourceDecoder<Uri, Bitmap>
{
  private final DrawableLoader drawableLoader;
  private final BitmapPool     bitmapPool;


  public ResourceUriDecoder(DrawableLoader drawableLoader, BitmapPool bitmapPool)
  {
    this.drawableLoader = drawableLoader;
    this.bitmapPool     = bitmapPool;
  }


  @Override
  public boolean handles(Uri uri, Options options)
  {
    // Putting the constant first means a URI with no scheme gives false instead of throwing.
    return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme());
  }
  @Override
  public Resource2<Bitmap> decode(Uri uri, int width, int height, Options options)
  {
    Resource2<Drawable> asDrawable = drawableLoader.decode(uri, width, height, options);
    // When the drawable loader yields no resource, null is returned at once rather than attempting
    // a conversion.
    if (asDrawable == null) return null;
    Drawable drawable = asDrawable.get();
    return BitmapResources.obtain(bitmapPool, drawable, width, height);
  }

}
