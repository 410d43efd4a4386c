/*
 * An encoder is itself a Writable and can also produce an Encoded form or another Writable.
 */
package elvemex;

/**
 * A packet that turns itself into what the channel sends (OutgoingPacket); the argument is a hint
 * recorded on the packet.
 */
public interface PacketEncoder extends Writable {
    Encoded encode(Object any);

    Writable toWritable(Object any);
}
