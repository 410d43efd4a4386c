package elvemex;

/**
 * Big-endian reads and writes at a byte offset. Bounds are left to the array's own index checks.
 */
final class ByteUtils {
    static byte readByte(byte[] bytes, int pos) {
        return bytes[pos];
    }

    static short readShort(byte[] bytes, int pos) {
        // The high byte is not masked, so the sign comes from it. For example, 0xFF,0x01 reads as
        // -255.
        return (short) ((bytes[pos] << 8) | (bytes[pos + 1] & 0xff));
    }

    static int readInt24(byte[] bytes, int pos) {
        // Always non-negative, from 0 to 16777215.
        return ((bytes[pos] & 0xff) << 16) | ((bytes[pos + 1] & 0xff) << 8) | (bytes[pos + 2] & 0xff);
    }

    static int readInt(byte[] bytes, int pos) {
        return ((bytes[pos] & 0xff) << 24) | ((bytes[pos + 1] & 0xff) << 16) | ((bytes[pos + 2] & 0xff) << 8) | (bytes[pos + 3] & 0xff);
    }

    static long readLong(byte[] bytes, int pos) {
        return ((long) (bytes[pos] & 0xff) << 56) | ((long) (bytes[pos + 1] & 0xff) << 48) | ((long) (bytes[pos + 2] & 0xff) << 40) | ((long) (bytes[pos + 3] & 0xff) << 32) | ((long) (bytes[pos + 4] & 0xff) << 24) | ((long) (bytes[pos + 5] & 0xff) << 16) | ((long) (bytes[pos + 6] & 0xff) << 8) | (long) (bytes[pos + 7] & 0xff);
    }

    static void writeByte(byte[] bytes, int pos, int value) {
        bytes[pos] = (byte) (value);
    }

    /**
     * Only the low 16 bits of value are written, and higher bits are dropped.
     */
    static void writeShort(byte[] bytes, int pos, int value) {
        bytes[pos] = (byte) (value >>> 8);
        bytes[pos + 1] = (byte) value;
    }

    static void writeInt(byte[] bytes, int pos, int value) {
        bytes[pos] = (byte) (value >>> 24);
        bytes[pos + 1] = (byte) (value >>> 16);
        bytes[pos + 2] = (byte) (value >>> 8);
        bytes[pos + 3] = (byte) (value);
    }
}
