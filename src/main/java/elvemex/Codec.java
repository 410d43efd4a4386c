package elvemex;

import java.net.DatagramPacket;
import java.util.Arrays;

import okio.ByteString;

/**
 * The long connection's packet format on a ClientChannel: out, a packet's bytes as a datagram to
 * its recipient; in, a datagram's payload after the two-int header (a fixed int and the payload
 * length), as a ByteString.
 */
public class Codec implements PipelineHandler {
    private static final int HEADER = 8;

    @Override
    public Object write(Object message) {
        if (message instanceof Writable) {
            Writable packet = (Writable) message;
            byte[] bytes = packet.getBuffer().toByteArray();
            return new DatagramPacket(bytes, bytes.length, packet.recipient());
        }
        return message;
    }

    @Override
    public Object read(Object message) {
        if (message instanceof byte[]) {
            byte[] data = (byte[]) message;
            if (data.length < HEADER) {
                return null;
            }
            int length = ((data[4] & 0xff) << 24) | ((data[5] & 0xff) << 16) | ((data[6] & 0xff) << 8) | (data[7] & 0xff);
            int end = Math.min(data.length, HEADER + Math.max(0, length));
            return ByteString.of(Arrays.copyOfRange(data, HEADER, end));
        }
        return message;
    }
}
