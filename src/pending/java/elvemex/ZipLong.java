package elvemex;

import java.io.Serializable;

/**
 * Utility class that represents a four byte integer as stored in ZIP files.
 */
public final class ZipLong implements Serializable, Cloneable {

    /**
     * Central File Header Signature
     */
    public static final ZipLong CENTRAL_FILE_HEADER_SIG = new ZipLong(0x02014b50L);

    /**
     * Local File Header Signature
     */
    public static final ZipLong LOCAL_FILE_HEADER_SIG = new ZipLong(0x04034b50L);

    /**
     * Data Descriptor Signature
     */
    public static final ZipLong DATA_DESCRIPTOR_SIG = new ZipLong(0x08074b50L);

    /**
     * Maximum is 0xFFFFFFFF
     */
    public static final ZipLong MAX_VALUE_SIG = new ZipLong(0xffffffffL);

    /**
     * Same layout as the signatures above: one four-byte value.
     */
    public static final ZipLong SPLIT_MARKER_SIG = new ZipLong(0x30304b50L);

    public static final ZipLong ARCHIVE_EXTRA_DATA_SIG = new ZipLong(0x8064b50L);

    /**
     * Create instance from a number.
     *
     * @param value the long to store as a ZipLong
     */
    public ZipLong(final long value) {
        // The value is stored as given, with no range check. Only the low 32 bits take part in
        // getBytes and hashCode.
        this.value = value;
    }

    public ZipLong(final byte[] bytes, final int offset) {
        // Reads the four bytes that start at offset, so offset + 4 must not exceed the array
        // length.
        value = getValue(bytes, offset);
    }

    /**
     * Get the given value as four bytes.
     * @param value the value to convert
     * @return the four bytes of the value
     */
    public static byte[] getBytes(final long value) {
        // Always four bytes, whatever the magnitude of value.
        final byte[] result = new byte[4];
        int pos = 0;
        ((SudFileOps.util.SudFileOps.CacheKey.ByteConverter) null).writeLong(result, value, pos, 4);
        return result;
    }


    /**
     * Helper method to get the value as a Java long from a four byte array
     * @param bytes the byte array
     * @param offset the offset to start
     * @return the corresponding Java long value
     */
    public static long getValue(final byte[] bytes, final int offset) {
        int pos = offset;
        long value = ((SudFileOps.util.SudFileOps.CacheKey.ByteConverter) null).getLong(bytes, pos, 4);
        return value;
    }

    /**
     * Override to make two instances with same value equal.
     * @param o an object to compare
     * @return true if the objects are equal
     */
    @Override
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof ZipLong)) {
            return false;
        }
        // Equality depends only on the stored long.
        return value == ((ZipLong) o).value;
    }

    /**
     * Clone an object.
     * @return a copy of ZipLong
     */
    @Override
    public Object clone() {
        try {
            // A shallow copy is enough because the only state is a final primitive.
            return super.clone();
        } catch (final CloneNotSupportedException cnfe) {
            // impossible
            throw new RuntimeException(cnfe); //NOSONAR
        }
    }

    /**
     * Override to make two instances with same value equal.
     * @return the value stored in the ZipLong
     */
    @Override
    public int hashCode() {
        // Truncates to the low 32 bits, so 0xffffffffL hashes to -1. Equal values still give equal
        // hashes.
        return (int) value;
    }

    /** equivalent java long value**/
    public final long value;

    @Override
    public String toString() {
        return "ZipLong value: " + value;
    }
}
