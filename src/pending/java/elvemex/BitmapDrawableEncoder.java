/*
 * Encodes a BitmapDrawable for Glide by passing the drawable's bitmap to a separate Bitmap
 * encoder. The bitmap is wrapped in a BitmapDecodeUtil along with the bitmap pool. Both the write
 * and the choice of strategy go to that wrapped encoder.
 */
package elvemex;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

public class BitmapDrawableEncoder implements com.bumptech.glide.load.ResourceEncoder<BitmapDrawable> {
    private final BitmapPool bitmapPool;
    private final com.bumptech.glide.load.ResourceEncoder<Bitmap> bitmapEncoder;

    public BitmapDrawableEncoder(BitmapPool bitmapPool, com.bumptech.glide.load.ResourceEncoder<Bitmap> bitmapEncoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapEncoder = bitmapEncoder;
    }

    @Override
    public boolean encode(Resource2<BitmapDrawable> data, File file, com.bumptech.glide.load.Options options) {
        // Success or failure comes unchanged from the delegate encoder.
        return this.bitmapEncoder.encode(new BitmapDecodeUtil(data.get().getBitmap(), this.bitmapPool), file, options);
    }

    @Override
    public com.bumptech.glide.load.EncodeStrategy getEncodeStrategy(com.bumptech.glide.load.Options options) {
        // Matches the delegate, so the strategy agrees with how encode writes.
        return this.bitmapEncoder.getEncodeStrategy(options);
    }
}
