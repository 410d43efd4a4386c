/*
 * Lets Glide decode a Bitmap from a ParcelFileDescriptor by handing every call to a Downsampler.
 */
package elvemex;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

import java.io.IOException;

public final class ParcelFileDescriptorBitmapDecoder implements com.bumptech.glide.load.ResourceDecoder<ParcelFileDescriptor, Bitmap> {
   private final Downsampler delegate;

   public ParcelFileDescriptorBitmapDecoder(Downsampler delegate) {
      this.delegate = delegate;
   }

   @Override
   public boolean handles(ParcelFileDescriptor descriptor, com.bumptech.glide.load.Options options) {
      // The Options argument is not consulted, so only the Downsampler decides whether the
      // descriptor is supported.
      return this.delegate.handles(descriptor);
   }

   @Override
   public Resource<Bitmap> decode(ParcelFileDescriptor descriptor, int width, int height, com.bumptech.glide.load.Options options) throws IOException {
      // Width, height and options pass through unchanged, so sizing and sampling follow the
      // Downsampler's own rules.
      return this.delegate.decode(descriptor, width, height, options);
   }
}
