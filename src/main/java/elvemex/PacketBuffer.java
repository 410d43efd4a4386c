package elvemex;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The bytes of one outgoing packet, written in order (ints big-endian).
 */
public class PacketBuffer {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public PacketBuffer writeInt(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public PacketBuffer writeBytes(byte[] data) {
        bytes.write(data, 0, data.length);
        return this;
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
