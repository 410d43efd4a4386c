package elvemex;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Glide decoder for bitmaps from input streams; all work is handed to the downsampler.
 */
public class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private final Downsampler downsampler;
    private final ArrayPool arrayPool;

    /**
     * The array pool is stored but not used by either method here.
     */
    public StreamBitmapDecoder(Downsampler downsampler, ArrayPool arrayPool) {
        this.downsampler = downsampler;
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean handles(InputStream inputStream, Options options) throws IOException {
        // Whether this decoder accepts the stream is decided entirely by the downsampler.
        return this.downsampler.aad(inputStream, options);
    }

    @Override
    public DecodedResource<Bitmap> decode(InputStream inputStream, int width, int height, Options options) throws IOException {
        return this.downsampler.aad(inputStream, width, height, options);
    }

}
