/*
 * Holds a primary byte array and an optional cached one. Byte reads and sizes prefer the cached
 * array when it is set and fall back to the primary data; copyData and getSize always use the
 * primary array.
 */
package elvemex;

import java.util.Arrays;

public class ByteBufferHolder implements ByteBufferSource {
    public TwoByteValue twoByteValue;
    public byte[] data;
    public byte[] cachedData;

    @Override
    public byte[] getBytes() {
        byte[] toReturn;
        if (cachedData != null) {
            toReturn = ByteArrays.copy(cachedData);
        } else {
            toReturn = ByteArrays.copy(data);
        }
        return toReturn;
    }

    @Override
    public void setCachedBytes(byte[] inputBytes, int offset, int length) {
        // Takes the bytes from offset up to offset+length. If data is still null, it is seeded
        // from the same range, so getSize stops reporting 0.
        byte[] temp = Arrays.copyOfRange(inputBytes, offset, offset + length);
        cachedData = ByteArrays.copy(temp);
        if (data == null) {
            data = ByteArrays.copy(temp);
        }
    }

    @Override
    public void setBytes(byte[] inputBytes, int offset, int length) {
        byte[] temp = Arrays.copyOfRange(inputBytes, offset, offset + length);
        data = ByteArrays.copy(temp);
    }

    @Override
    public byte[] copyData() {
        return ByteArrays.copy(data);
    }

    @Override
    public TwoByteValue getTwoByteValue() {
        return twoByteValue;
    }

    @Override
    public TwoByteValue getSize() {
        // A null data array reports size 0.
        return new TwoByteValue(data != null ? data.length : 0);
    }

    @Override
    public TwoByteValue getCachedSize() {
        // Falls back to the primary size when no cached bytes exist.
        if (cachedData != null) {
            return new TwoByteValue(cachedData.length);
        } else {
            return getSize();
        }
    }
}
