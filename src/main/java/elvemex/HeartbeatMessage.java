/*
 * Holds one decoded frame's payload bytes for the code that reads frames.
 */
package elvemex;

/**
 * One frame that a long-connection channel reads (LengthPrefixedDecoder): its payload bytes, with
 * their length as the frame gives it.
 */
public class HeartbeatMessage {
    private final byte[] payload;

    /**
     * Only the payload is kept, as the very array passed in.
     */
    public HeartbeatMessage(short length, byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
