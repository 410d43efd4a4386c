/*
 * Single getter handing out the Netty ByteBuf of an encoded packet.
 */
package elvemex;

/**
 * A packet ready for the channel: its bytes and where they go.
 */
public interface Encoded {
    io.netty.buffer.ByteBuf getBuffer();
}
