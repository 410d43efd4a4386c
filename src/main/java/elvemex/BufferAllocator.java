package elvemex;

/**
 * Hands out the buffers that outgoing packets are written into.
 */
public final class BufferAllocator {
    private BufferAllocator() {
    }

    public static PacketBuffer buffer() {
        return new PacketBuffer();
    }
}
