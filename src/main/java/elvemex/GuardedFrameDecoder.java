package elvemex;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class GuardedFrameDecoder extends LengthFieldBasedFrameDecoder {
    public GuardedFrameDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength) {
        super(maxFrameLength, lengthFieldOffset, lengthFieldLength);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf buf) throws Exception {
        // Only frames starting with the magic header int (13417420) are decoded
        int maybeMagic = buf.getInt(buf.readerIndex());
        // Peeks without moving the index, so rejected bytes stay put and the parent decoder still
        // sees the header.
        if (maybeMagic != 0xccbbcc) {
           return null;
        }
        return super.decode(ctx,buf);
    }
}
