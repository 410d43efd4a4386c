/*
 * Netty decoder that turns a frame made of a four-byte field, a four-byte length and that many
 * payload bytes into a HeartbeatMessage.
 */
package elvemex;

import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

public class LengthPrefixedDecoder extends ByteToMessageDecoder {


    @Override
    protected void decode(ChannelHandlerContext channelFuture, ByteBuf in, List<Object> out) throws Exception {

        if (null == in) {
            return;
        }
        // Needs more than the 8 header bytes; with 8 or fewer it waits for more data.
        if (in.readableBytes() <= 8) {
            //丢弃......
            return;
        }
        in.markReaderIndex();
        in.skipBytes(4);
        int length = in.readInt();
        // A length past the readable bytes rewinds to the mark so the frame is retried later; a
        // negative length leaves the header consumed.
        if (length < 0 || length > in.readableBytes()) {
            if (length >= 0) {
                in.resetReaderIndex();
            }
            //丢弃......
            return;
        }
        byte[] bytes = new byte[length];
        in.readBytes(bytes);

        HeartbeatMessage packet = new HeartbeatMessage((short) bytes.length, bytes);
        out.add(packet);
    }
}
