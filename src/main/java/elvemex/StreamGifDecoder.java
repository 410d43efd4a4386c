/*
 * handles accepts the stream only when animation is allowed and the header parsers report GIF.
 * decode then buffers the stream and delegates, so the whole encoded file is held in memory at
 * once.
 */
package elvemex;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Decodes gifs from {@link InputStream}s.
 *
 * <p> The stream is checked for the gif type, read fully into a byte array and
 * that byte array is passed to a delegate {@link ByteBuffer} decoder.
 * </p>
 */

public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {
  private final List<ImageHeaderParser> parsers;
  private final ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder;
  private final ArrayPool arrayPool;

  public StreamGifDecoder(List<ImageHeaderParser> parsers,
                          ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder,
                          ArrayPool arrayPool) {
    this.parsers = parsers;
    this.gifDecoder = gifDecoder;
    this.arrayPool = arrayPool;
  }


  @Override
  public boolean handles(InputStream source, Options options) throws IOException {
    // Returns false whenever DISABLE_ANIMATION is set, without reading the header; otherwise the
    // parsers must report GIF.
    return !options.get(GifOptions.DISABLE_ANIMATION)
        && ImageHeaderParserUtils.getType(parsers, source, arrayPool)
        == ImageHeaderParser.ImageType.GIF;
  }

  @Override
  public Resource<GifDrawable> decode(InputStream source, int width, int height,
                                               Options options) throws IOException {
    // A read failure gives null, which the ResourceDecoder contract allows as meaning that no
    // resource was produced.
    byte[] data = readStream(source);
    if (data == null) {
      return null;
    }

    // wrap shares the array without copying it, and the delegate sees every byte that was read.
    ByteBuffer byteBuffer = ByteBuffer.wrap(data);
    return gifDecoder.decode(byteBuffer, width, height, options);
  }

  /**
   * Reads in 16 KiB chunks until read returns -1. For example, a 40,000-byte stream could arrive
   * as reads of 16384, 16384 and 7232 bytes. The stream is not closed here.
   */
  private static byte[] readStream(InputStream is) {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384);

    try {
      int nRead;
      byte[] data = new byte[16384];

      while ((nRead = is.read(data)) != -1) {
        buffer.write(data, 0, nRead);
      }

      buffer.flush();
    } catch (IOException e) {
      if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
        Log.w("StreamGifDecoder", "Error reading data from stream", e);
      }
      return null;
    }

    return buffer.toByteArray();
  }
}
