package elvemex;

public class GuardedFrameDecoder extends LengthFieldFrameDecoder {
    public GuardedFrameDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength) {
        super(maxFrameLength, lengthFieldOffset, lengthFieldLength);
    }

    @Override
    protected Object decodeFrame(ChannelContext ctx, BinaryBuffer buf) throws Exception {
        // Only frames starting with the 3-byte magic header are decoded
        int maybeMagic = buf.readUnsignedMediumAt(buf.getIndex());
        // Peeks without moving the index, so rejected bytes stay put and the parent decoder still
        // sees the header.
        if (maybeMagic != 0xccbbcc) {
           return null;
        }
        return super.decodeFrame(ctx,buf);
    }
}
