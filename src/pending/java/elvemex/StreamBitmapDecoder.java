/*
 * Adapts a Downsampler to Glide's ResourceDecoder for InputStream sources that produce Bitmaps.
 * handles and decode pass straight to the downsampler's aad methods. decodeBuffered wraps the
 * source in a buffered stream and an ExceptionCatcher, then hands a BitmapDecodeCallback to the
 * downsampler. The callback shares both wrappers with decodeBuffered so that it can report a
 * caught read error once decoding ends, and decodeBuffered releases the wrappers afterwards.
 */
package elvemex;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.IOException;
import java.io.InputStream;

public class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private final Downsampler downsampler;
    private final ArrayPool arrayPool;

    public StreamBitmapDecoder(Downsampler downsampler, ArrayPool arrayPool) {
        this.downsampler = downsampler;
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean handles(InputStream inputStream, Options options) throws IOException {
        return this.downsampler.aad(inputStream, options);
    }

    @Override
    public DecodedResource<Bitmap> decode(InputStream inputStream, int width, int height, Options options) throws IOException {
        return this.downsampler.aad(inputStream, width, height, options);
    }

    /**
     * The buffered form of decode: the stream is wrapped so that read errors surface after decoding.
     */
    public Resource<Bitmap> decodeBuffered(InputStream source, int width, int height, Options options) throws IOException {
        RecyclableBufferedStream bufferedStream;
        boolean ownsBufferedStream;
        // A stream that is already a RecyclableBufferedStream is reused and left for its owner to
        // release. Any other source gets a new wrapper backed by the array pool, which this method
        // must release itself.
        if (source instanceof RecyclableBufferedStream) {
            bufferedStream = (RecyclableBufferedStream)source;
            ownsBufferedStream = false;
        } else {
            bufferedStream = new RecyclableBufferedStream(source, this.arrayPool);
            ownsBufferedStream = true;
        }

        ExceptionCatcher exceptionStream = ExceptionCatcher.obtain(bufferedStream);
        StreamImageReader invalidatingStream = new StreamImageReader(exceptionStream);
        BitmapDecodeCallback callbacks = new BitmapDecodeCallback(bufferedStream, exceptionStream);

        Resource<Bitmap> result;
        try {
            result = this.downsampler.decode(invalidatingStream, width, height, options, callbacks);
        } finally {
            // This runs whether decode returns or throws; only wrappers created here are released,
            // so a caller's stream stays usable.
            exceptionStream.release();
            if (ownsBufferedStream) {
                bufferedStream.release();
            }

        }

        return result;
    }

    static class BitmapDecodeCallback implements Downsampler.DecodeCallbacks {
        private final RecyclableBufferedStream stream;
        private final ExceptionCatcher exceptionCatcher;

        BitmapDecodeCallback(RecyclableBufferedStream stream, ExceptionCatcher exceptionCatcher) {
            this.stream = stream;
            this.exceptionCatcher = exceptionCatcher;
        }

        @Override
        public void recyclableStream() {
            this.stream.fixMarkLimit();
        }

        @Override
        public void onDecodeComplete(BitmapPool bitmapPool, Bitmap downsampled) throws IOException {
            // A read error caught during decoding turns a finished decode into a failure. The
            // bitmap, if any, goes back to the pool before the exception is rethrown, so it can be
            // reused.
            IOException e = this.exceptionCatcher.getException();
            if (e != null) {
                if (downsampled != null) {
                    bitmapPool.put(downsampled);
                }

                throw e;
            }
        }
    }
}
