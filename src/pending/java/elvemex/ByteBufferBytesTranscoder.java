/*
 * Turns an AnimatedGifDrawable resource into a byte-array resource by converting the drawable's
 * ByteBuffer with ByteBufferUtil.toBytes and wrapping the result.
 */
package elvemex;

import java.nio.ByteBuffer;

public class ByteBufferBytesTranscoder implements Transcoder<AnimatedGifDrawable, byte[]> {

    @Override
    public Resource2<byte[]> decode(Resource2<AnimatedGifDrawable> toTranscode, com.bumptech.glide.load.Options options) {
        ByteBuffer byteBuffer = toTranscode.get().getBuffer();
        return new BytesResource(ByteBufferUtil.toBytes(byteBuffer));
    }
}
