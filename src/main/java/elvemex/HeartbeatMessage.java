package elvemex;

/**
 * One frame that a long-connection channel reads: its payload bytes.
 */
public class HeartbeatMessage {
    private final byte[] payload;

    public HeartbeatMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
