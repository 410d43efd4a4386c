package elvemex;

import android.graphics.Bitmap;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Glide decoder that forwards both calls unchanged to the wrapped ImageDecoder.
 */
public class ByteBufferBitmapDecoder implements com.bumptech.glide.load.ResourceDecoder<ByteBuffer, Bitmap> {
   private final ImageDecoder decoder;

   public ByteBufferBitmapDecoder(ImageDecoder decoder) {
      this.decoder = decoder;
   }

   @Override
   public boolean handles(ByteBuffer buffer, com.bumptech.glide.load.Options options) throws IOException {
      return this.decoder.handles(buffer, options);
   }

   @Override
   public Resource2<Bitmap> decode(ByteBuffer buffer, int width, int height, com.bumptech.glide.load.Options options) throws IOException {
      return this.decoder.decode(buffer, width, height, options);
   }
}
