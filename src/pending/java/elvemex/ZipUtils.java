package elvemex;

import java.io.IOException;
import java.util.Arrays;
import java.util.zip.CRC32;

public abstract class ZipUtils {
    public static final int FLAG_NONE = 0;

    static {
        ClassLoadHook.onClassInit(8448L);
    }

    /**
     * Decodes the payload of the given data if the CRC32 of raw matches its expected checksum.
     *
     * @return the decoded payload, or null if data is null, the checksum differs or decoding fails
     */
    public static String decodeChecked(ZipData data, byte[] raw) {
        if (data == null)
            return null;
        // raw must be non-null: CRC32.update throws NullPointerException on a null array.
        CRC32 crc32 = new CRC32();
        crc32.update(raw);
        // The checksum covers raw, not payload, so a payload can only be decoded when the separate
        // raw bytes match.
        if (crc32.getValue() == data.expectedCrc) {
            try {
                // The decoder receives a copy, so data.payload itself is never handed to it.
                return ZipDecoderFactory.DEFAULT.decode(copyOf(data.payload));
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * Check if the given entry is supported by this implementation.
     */
    public static boolean isSupportedMethod(ZipEntry entry) {
        // entry must be non-null; any method code not listed yields false.
        switch (entry.method) {
            case 0: // stored
            case 1: // unshrinking
            case 6: // imploding
            case 8: // deflated
            case 9: // enhanced deflated
            case 12: // bzip2
                return true;
            default:
                return false;
        }
    }

    /**
     * Converts an int in [0,255] to a byte.
     * @param b the int to convert
     * @return the converted byte
     * @throws IllegalArgumentException if b isn't in [0,255]
     */
    public static byte toSignedByte(final int b) {
        if (b > 255 || b < 0) {
            throw new IllegalArgumentException("Can only convert non-negative integers between [0,255]"
                + " to byte: [" + b + "]");
        }
        // Values 0..127 map to themselves.
        if (b < 128) {
            return (byte) b;
        }
        // Example: 200 becomes 200 - 256 = -56.
        return (byte) (b - 256);
    }

    /**
     * Converts a byte to an int (including conversion to unsigned ints in [0,255].
     * @param b the byte to convert
     * @return the converted int
     */
    public static int toUnsignedInt(byte b) {
        if (b >= 0) {
            return b;
        }
        // Inverse of toSignedByte, for example -56 + 256 = 200.
        return b + 256;
    }

    /**
     * Reverses an array in-place.
     * @param array The source array
     */
    public static byte[] reverse(final byte[] array) {
        final int z = array.length - 1; // position of last element
        // With an odd length the middle element stays put; an empty array runs no iterations.
        for (int i = 0; i < array.length / 2; i++) {
            final byte x = array[i];
            array[i] = array[z - i];
            array[z - i] = x;
        }
        // Returns the same array that was passed in, now modified, not a copy.
        return array;
    }

    /**
     * Returns a copy of the array.
     *
     * @param array the array to copy
     * @return the copied array, or null
     */
    public static byte[] copyOf(byte[] array) {
        if (array != null) {
            return Arrays.copyOf(array, array.length);
        }
        return null;
    }
}
