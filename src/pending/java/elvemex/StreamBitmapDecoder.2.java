package elvemex;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Glide decoder that turns an InputStream into a Bitmap through the Downsampler.
 */
public class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private final Downsampler downsampler;
    private final ArrayPool byteArrayPool;

    public StreamBitmapDecoder(Downsampler downsampler, ArrayPool byteArrayPool) {
        this.downsampler = downsampler;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public boolean handles(InputStream source, Options options) {
        return this.downsampler.handles(source);
    }

    @Override
    public Resource<Bitmap> decode(InputStream source, int width, int height, Options options) throws IOException {
        RecyclableBufferedStream bufferedStream;
        boolean ownsBufferedStream;
        // A caller's buffered stream is reused as is, and its owner releases it. Only a stream
        // created here is released here.
        if (source instanceof RecyclableBufferedStream) {
            bufferedStream = (RecyclableBufferedStream)source;
            ownsBufferedStream = false;
        } else {
            bufferedStream = new RecyclableBufferedStream(source, this.byteArrayPool);
            ownsBufferedStream = true;
        }

        // Records IOExceptions raised while reading, so onDecodeComplete can rethrow them after
        // decoding.
        ExceptionCatcher exceptionStream = ExceptionCatcher.obtain(bufferedStream);
        StreamImageReader invalidatingStream = new StreamImageReader(exceptionStream);
        BitmapDecodeCallback callbacks = new BitmapDecodeCallback(bufferedStream, exceptionStream);

        Resource<Bitmap> result;
        try {
            result = this.downsampler.decode(invalidatingStream, width, height, options, callbacks);
        } finally {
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
            // A read error means the bitmap may be partial. It goes back to the pool and the error
            // is thrown, so no result escapes.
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
