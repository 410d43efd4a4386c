/*
 * Byte buffer view that reads and writes fixed-width values at absolute indexes through
 * CursorFactory. Each public read or write first calls checkIndex, passing the value's width in
 * bytes for multi-byte values. It then delegates to an unchecked variant that works on the buffer
 * field directly, so callers that have already checked a range can skip the check. Writes return
 * this so that calls can be chained.
 */
package elvemex;

final class IndexedCursor extends SequentialCursor {

    IndexedCursor(OptionsBuilder option, int min, int max) {
        super(option, min, max);
    }

    @Override
    public byte readByte(int index) {
        checkIndex(index);
        return readByteUnchecked(index);
    }

    @Override
    protected byte readByteUnchecked(int index) {
        return CursorFactory.getByte(buffer, index);
    }

    @Override
    public short readShort(int index) {
        // The width passed here is Byte.BYTES * 2, which is 2; medium, int and long pass 3, 4 and
        // 8.
        checkIndex(index, Byte.BYTES * 2);
        return readShortUnchecked(index);
    }

    @Override
    protected short readShortUnchecked(int index) {
        return CursorFactory.getShort(buffer, index);
    }

    @Override
    public int readMedium(int index) {
        checkIndex(index, Byte.BYTES * 3);
        return readMediumUnchecked(index);
    }

    @Override
    protected int readMediumUnchecked(int index) {
        return CursorFactory.getMedium(buffer, index);
    }

    @Override
    public int readInt(int index) {
        checkIndex(index, Byte.BYTES * 4);
        return readIntUnchecked(index);
    }

    @Override
    protected int readIntUnchecked(int index) {
        return CursorFactory.getInt(buffer, index);
    }

    @Override
    public long readLong(int index) {
        checkIndex(index, Byte.BYTES * 8);
        return readLongUnchecked(index);
    }

    @Override
    protected long readLongUnchecked(int index) {
        return CursorFactory.getLong(buffer, index);
    }

    @Override
    public ByteBuf writeByte(int index, int i) {
        // A single byte uses the one-argument checkIndex, with no width given.
        checkIndex(index);
        writeByteUnchecked(index, i);
        return this;
    }

    @Override
    protected void writeByteUnchecked(int index, int i) {
        CursorFactory.putByte(buffer, index, i);
    }

    @Override
    public ByteBuf writeShort(int index, int i) {
        checkIndex(index, Byte.BYTES * 2);
        writeShortUnchecked(index, i);
        return this;
    }

    @Override
    protected void writeShortUnchecked(int index, int i) {
        CursorFactory.putShort(buffer, index, i);
    }

    @Override
    public ByteBuf writeInt(int index, int i) {
        checkIndex(index, Byte.BYTES * 4);
        writeIntUnchecked(index, i);
        return this;
    }

    @Override
    protected void writeIntUnchecked(int index, int i) {
        CursorFactory.putInt(buffer, index, i);
    }

    @Override
    @Deprecated
    protected BaseByteBuffer newCursor() {
        // Uses OffsetMemoryAccessor when ByteBufferSupport reports that unsafe access is
        // available, and the inherited cursor otherwise.
        if (ByteBufferSupport.isUnsafeAvailable())
            return new OffsetMemoryAccessor(this);
        return super.newCursor();
    }
}
