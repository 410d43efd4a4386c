/*
 * Glide decoder that accepts every ImageSource and builds a bitmap resource through
 * BitmapDecodeUtil, reusing bitmaps from the given pool.
 */
package elvemex;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

/** A load strategy for decoding {@link Bitmap}s. */
public final class BitmapDecoder implements ResourceDecoder<ImageSource, Bitmap> {
  private final BitmapPool bitmapPool;

  public BitmapDecoder(BitmapPool bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  @Override
  public Resource2<Bitmap> decode(
      ImageSource source, int width, int height, Options options) {
    // The requested width, height and options are ignored here.
    return BitmapDecodeUtil.decode(source.getSource(), bitmapPool);
  }

  @Override
  public boolean handles(ImageSource source, Options options) {
    return true;
  }
}
