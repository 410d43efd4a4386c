package elvemex;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.integration.webp.WebpImage;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes animated WebP data held in a ByteBuffer into a Glide drawable resource. handles accepts
 * the input only when the DISABLE_ANIMATION option is off and the header parser reports an
 * animated WebP type. decode then copies the buffer's remaining bytes and parses them into a
 * WebpImage. It picks a sample size from the image size and the requested size, and builds a frame
 * decoder whose first frame starts the drawable.
 */
public class WebpByteBufferDecoder implements com.bumptech.glide.load.ResourceDecoder<ByteBuffer, WebpDrawable> {

  public static final com.bumptech.glide.load.Option<Boolean> DISABLE_ANIMATION = com.bumptech.glide.load.Option.memory(
          "com.bumptech.glide.integration.webp.decoder.ByteBufferWebpDecoder.DisableAnimation", false);
  
  private final LruArrayPool arrayPool;
  private final BitmapPool bitmapPool;
  private final Context context;

  public WebpByteBufferDecoder(Context context, ArrayPool byteArrayPool, BitmapPool bitmapPool) {
    // Keeps the application context rather than the given one, so the decoder does not hold on to
    // a shorter-lived context.
    this.context = context.getApplicationContext();

    this.bitmapPool = bitmapPool;
    this.arrayPool = new LruArrayPool(bitmapPool, byteArrayPool);
  }

  @Override
  public boolean handles(ByteBuffer input, com.bumptech.glide.load.Options options) throws IOException {
    // The option defaults to false, so animated input is handled unless a caller turns animation
    // off.
    if (options.get(DISABLE_ANIMATION)) {
      return false;
    }

    return com.bumptech.glide.integration.webp.WebpHeaderParser.isAnimatedWebpType(com.bumptech.glide.integration.webp.WebpHeaderParser.getType(input));
  }

  @Override
  public Resource2<WebpDrawable> decode(ByteBuffer input, int width, int height, com.bumptech.glide.load.Options options) throws IOException {
    // Copying moves the buffer's position to its limit, yet the same buffer is still passed on to
    // the frame decoder.
    byte[] bytes = new byte[input.remaining()];
    input.get(bytes, 0, bytes.length);

    WebpImage webpImage = WebpImage.create(bytes);
    int sampleSize = SampleSizeCalculator.calculateSampleSize(webpImage.getWidth(), webpImage.getHeight(), width, height);
    DecodeFormat decodeFormat = options.get(WebpOptions.DECODE_FORMAT);

    WebpFrameDecoder webpFrameDecoder = new WebpFrameDecoder(arrayPool, webpImage, input, sampleSize, decodeFormat);
    webpFrameDecoder.prepare();

    Bitmap firstBitmap = webpFrameDecoder.getFirstFrame();
    if (firstBitmap == null) {
      // With no first frame nothing could be decoded, so a null resource is returned instead of a
      // drawable.
      return null;
    }

    UnitTransformation<Bitmap> transformation = UnitTransformation.get();
    WebpDrawable webpDrawable = new WebpDrawable(context, webpFrameDecoder, bitmapPool, transformation, width, height, firstBitmap);
    return new DrawableResource(webpDrawable);
  }
}
