/*
 * Reads and writes longs, ints and shorts at an index by adding the buffer's stored offset to that
 * index and calling PlatformMemory with the array's address.
 */
package elvemex;

/**
 * Provides access to memory represented by a {@link BackingArray} object.
 */
final class OffsetMemoryAccessor extends EndianAwareBuffer {
    OffsetMemoryAccessor(BackingArray backingArray) {
        super(backingArray);
    }

    /**
     * Each BackingArray passed here must be an OffsetBuffer, or the cast throws
     * ClassCastException. For example, offset 16 and index 4 give position 20 from the base
     * address.
     */
    private static int offset(BackingArray backingArray, int index) {
        return ((OffsetBuffer)backingArray).getOffset() + index;
    }


    @Override
    protected long readLong(BackingArray backingArray, int index) {
        return PlatformMemory.getLong(backingArray.getAddress(), offset(backingArray, index));
    }

    @Override
    protected int readInt(BackingArray backingArray, int index) {
        return PlatformMemory.getInt(backingArray.getAddress(), offset(backingArray, index));
    }

    @Override
    protected short readShort(BackingArray backingArray, int index) {
        return PlatformMemory.getShort(backingArray.getAddress(), offset(backingArray, index));
    }

    @Override
    protected void writeShortAt(BackingArray backingArray, int index, short value) {
        PlatformMemory.putShort(backingArray.getAddress(), offset(backingArray, index), value);
    }

    @Override
    protected void writeIntAt(BackingArray backingArray, int index, int value) {
        PlatformMemory.putInt(backingArray.getAddress(), offset(backingArray, index), value);
    }

}
