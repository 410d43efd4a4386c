/*
 * Adapts a Downsampler to Glide's ResourceDecoder contract for ByteBuffer sources. handles asks
 * the Downsampler whether it can read the buffer, and decode wraps the buffer as an InputStream
 * and lets the Downsampler produce the Bitmap resource. The nested Forwarding decoder wraps any
 * ByteBuffer-to-Bitmap decoder and passes both calls through with the same arguments, so it can
 * stand in front of this class or of another decoder.
 */
package elvemex;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
    /**
     * Does all of the decoding work; this class only converts the buffer and forwards.
     */
    private final Downsampler bitmapDecoder;

    public ByteBufferBitmapDecoder(Downsampler downsampler) {
        this.bitmapDecoder = downsampler;
    }

    @Override
    public boolean handles(ByteBuffer byteBuffer, Options options) throws IOException {
        // The load Options are not consulted when deciding whether the buffer can be decoded.
        return this.bitmapDecoder.handles(byteBuffer);
    }

    @Override
    public Resource<Bitmap> decode(ByteBuffer byteBuffer, int width, int height, Options loadOptions) throws IOException {
        // The buffer is read as a stream. Target width and height are passed on unchanged.
        InputStream stream = ByteBufferUtil.toStream(byteBuffer);
        return this.bitmapDecoder.decode(stream, width, height, loadOptions);
    }

    /**
     * Glide decoder that forwards both calls unchanged to the wrapped decoder.
     */
    public static class Forwarding implements com.bumptech.glide.load.ResourceDecoder<ByteBuffer, Bitmap> {
       private final ResourceDecoder<ByteBuffer, Bitmap> decoder;

       public Forwarding(ResourceDecoder<ByteBuffer, Bitmap> decoder) {
          this.decoder = decoder;
       }

       @Override
       public boolean handles(ByteBuffer buffer, com.bumptech.glide.load.Options options) throws IOException {
          return this.decoder.handles(buffer, options);
       }

       @Override
       public Resource<Bitmap> decode(ByteBuffer buffer, int width, int height, com.bumptech.glide.load.Options options) throws IOException {
          return this.decoder.decode(buffer, width, height, options);
       }
    }
}
