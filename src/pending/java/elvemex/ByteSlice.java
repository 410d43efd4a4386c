/*
 * Stores a primary and an optional secondary byte array, each cut from a range of a caller's
 * array. Reads and sizes prefer the secondary array when it is set, and bytes are handed out
 * through ZipUtils.copy.
 */
package elvemex;

import java.util.Arrays;

/**
 * Keeps a primary and an optional secondary block of raw bytes; the secondary block
 * takes precedence where present.
 */
public final class ByteSlice implements ByteBufferSource {
    /**
     * Every instance returns this one shared constant from getType.
     */
    public static final TwoByteValue DEFAULT_TYPE = new TwoByteValue(44225);

    public byte[] primary;
    public byte[] secondary;

    @Override
    public byte[] getBytes() {
        if (secondary == null) {
            return ZipUtils.copy(primary);
        } else {
            return ZipUtils.copy(secondary);
        }
    }

    @Override
    public void setBytes(byte[] raw, int offset, int length) {
        // Arrays.copyOfRange takes raw[offset] up to but not including raw[offset + length], so
        // offset 2 and length 3 take raw[2], raw[3] and raw[4].
        primary = Arrays.copyOfRange(raw, offset, offset + length);
    }

    @Override
    public byte[] getPrimaryBytes() {
        return ZipUtils.copy(primary);
    }

    @Override
    public TwoByteValue getType() {
        return DEFAULT_TYPE;
    }

    @Override
    public void setSecondaryBytes(byte[] raw, int offset, int length) {
        secondary = Arrays.copyOfRange(raw, offset, offset + length);
        // When no primary is set yet, the same range also becomes the primary, so getPrimaryBytes
        // and getPrimarySize then see the secondary's bytes.
        if (null == primary) {
            this.setBytes(raw, offset, length);
        }
    }

    @Override
    public TwoByteValue getPrimarySize() {
        // An unset primary reports size 0 instead of failing.
        return new TwoByteValue(primary == null ? 0 : primary.length);
    }

    @Override
    public TwoByteValue getSize() {
        if (secondary == null) {
            return getPrimarySize();
        } else {
            return new TwoByteValue(secondary.length);
        }
    }
}
