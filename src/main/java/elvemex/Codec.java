/*
 * Decodes the channel's datagrams by passing each one's content buffer to a LengthPrefixedDecoder,
 * which adds what it produces to the output list; this handler encodes nothing.
 */
package elvemex;

import java.util.List;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.socket.DatagramPacket;
import io.netty.handler.codec.MessageToMessageDecoder;

/**
 * The long connection's packet format on a SocketClient channel: each datagram that it reads holds
 * one packet (a fixed int, the payload length, the payload), which LengthPrefixedDecoder turns
 * into a HeartbeatMessage. What is written (an OutgoingPacket) goes out as it is.
 */
public class Codec extends MessageToMessageDecoder<DatagramPacket> {
    /**
     * One decoder instance serves every datagram of the channel, so any state it keeps carries
     * from one packet to the next.
     */
    private final LengthPrefixedDecoder packets = new LengthPrefixedDecoder();

    @Override
    protected void decode(ChannelHandlerContext ctx, DatagramPacket datagram, List<Object> out) throws Exception {
        packets.decode(ctx, datagram.content(), out);
    }
}
