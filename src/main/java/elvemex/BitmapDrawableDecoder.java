/*
 * Wraps a Bitmap decoder so that its output becomes a BitmapDrawable resource. handles passes
 * straight to the wrapped decoder, and decode runs that decoder and then wraps the Bitmap resource
 * it returns, using the stored Resources.
 */
package elvemex;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;

/**
 * An {@link ResourceDecoder} that converts {@link Bitmap} decoded resources to
 * {@link BitmapDrawable}s.
 *
 * @param <DataType> The type of data the bitmap was decoded from.
 */
public class BitmapDrawableDecoder<DataType> implements ResourceDecoder<DataType, BitmapDrawable> {
  private final ResourceDecoder<DataType, Bitmap> bitmapDecoder;
  private final Resources resources;

  public BitmapDrawableDecoder(Resources resources, ResourceDecoder<DataType, Bitmap> bitmapDecoder) {
    // Both dependencies are null-checked here, so a missing one fails when the object is built
    // rather than on the first decode.
    this.resources = Preconditions.checkNotNull(resources);
    this.bitmapDecoder = Preconditions.checkNotNull(bitmapDecoder);
  }

  @Override
  public boolean handles(DataType source, Options options)
      throws IOException {
    return bitmapDecoder.handles(source, options);
  }

  @Override
  public Resource<BitmapDrawable> decode(DataType source, int width, int height,
      Options options) throws IOException {
    Resource<Bitmap> bitmapResource = bitmapDecoder.decode(source, width, height, options);
    // Glide's LazyBitmapDrawableResource builds the drawable only when it is requested. Whatever
    // the wrapped decoder returned, null included, goes straight to obtain.
    return LazyBitmapDrawableResource.obtain(resources, bitmapResource);
  }
}
