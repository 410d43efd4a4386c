/*
 * Wraps an outgoing ByteBuf together with its destination address, optionally with a source, as a
 * Netty addressed envelope that the client writes to a datagram channel. The encoding hooks both
 * delegate to write(), so they hand back the same packet rather than a new buffer.
 */
package elvemex;

import java.net.InetSocketAddress;

import io.netty.buffer.ByteBuf;
import io.netty.channel.DefaultAddressedEnvelope;

/**
 * 客户端主动发送至服务端的数据包
 *
 */
public final class OutgoingPacket extends DefaultAddressedEnvelope<ByteBuf, InetSocketAddress>  implements PacketEncoder {

    @Override
    public Encoded encode(Object any) {
        return write(any);
    }

    @Override
    public  ByteBuf getBuffer() {
        return super.content();
    }

    @Override
    public Writable toWritable(Object any) {
        return write(any);

    }

    public OutgoingPacket(ByteBuf buffer, InetSocketAddress namespace) {
        super(buffer, namespace);
    }


    public OutgoingPacket(ByteBuf buffer, InetSocketAddress src, InetSocketAddress dst) {
        super(buffer, src, dst);
    }

    /**
     * touch records the given object as a Netty leak-tracking hint on the envelope and its
     * content; returning this lets encode and toWritable chain on the same instance.
     */
    public OutgoingPacket write(Object object) {
        super.touch(object);
        return this;
    }


}
