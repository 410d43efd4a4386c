package elvemex;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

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

  /**
   * Both arguments are checked for null here, so decode never has to test them.
   */
  public BitmapDrawableDecoder(Resources resources, ResourceDecoder<DataType, Bitmap> bitmapDecoder) {
    this.resources = Checks.checkNotNull(resources);
    this.bitmapDecoder = Checks.checkNotNull(bitmapDecoder);
  }

  @Override
  public boolean handles(DataType source, Options options)
      throws IOException {
    // Defers to the wrapped bitmap decoder, so this decoder accepts exactly the same sources.
    return bitmapDecoder.handles(source, options);
  }

  @Override
  public Resource2<BitmapDrawable> decode(DataType source, int width, int height,
      Options options) throws IOException {
    // The bitmap is decoded first and then wrapped as a drawable resource that uses these
    // resources.
    Resource2<Bitmap> bitmapResource = bitmapDecoder.decode(source, width, height, options);
    return DrawableResourceFactory.obtain(resources, bitmapResource);
  }
}
