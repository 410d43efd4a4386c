/*
 * Pooled byte buffer over direct NIO memory, reused through a Recycler. obtain() takes an instance
 * and sets its maximum capacity, and initBuf or initUnpooled then attaches a memory region and
 * caches its native address. Primitive gets and sets and array copies go through CursorFactory at
 * that address plus the index. Channel I/O and NIO views instead position a duplicate or the
 * internal NIO buffer at idx(index).
 */
package elvemex;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;

final class PooledDirectByteBuf extends AbstractByteBuf {

    /**
     * An empty pool creates instances with maximum capacity 0, which obtain() overwrites before
     * returning.
     */
    private static final Recycler<PooledDirectByteBuf> RECYCLER = new Recycler<PooledDirectByteBuf>() {
        @Override
        protected PooledDirectByteBuf newObject(Handle<PooledDirectByteBuf> handle) {
            return newInstance(handle);
        }

        protected PooledDirectByteBuf newInstance(Handle<PooledDirectByteBuf> handle) {
            return new PooledDirectByteBuf(handle, 0);
        }
    };

    static PooledDirectByteBuf obtain(int maxCapacity) {
        PooledDirectByteBuf buf = RECYCLER.get();
        buf.setMaxCapacity(maxCapacity);
        return buf;
    }

    /**
     * Native address of this buffer's byte 0. It is meaningful only after initBuf or initUnpooled
     * has run.
     */
    private long address;

    private PooledDirectByteBuf(Recycler.Handle<PooledDirectByteBuf> recyclerHandle, int maxCapacity) {
        super(recyclerHandle, maxCapacity);
    }

    @Override
    void initBuf(BuddyChunk chunk, long handle, int index, int length, int offset, ThreadCache cache) {
        // The super call must come first, so that memory and offset are set before updateAddress
        // reads them.
        super.initBuf(chunk, handle, index, length, offset, cache);
        updateAddress();
    }

    @Override
    void initUnpooled(BuddyChunk chunk, int length) {
        super.initUnpooled(chunk, length);
        updateAddress();
    }

    private void updateAddress() {
        // If the direct buffer's base is 4096 and offset is 256, address is 4352, and index 10
        // then maps to 4362.
        address = NativeMemory.directBufferAddress((ByteBuffer) memory) + offset;
    }

    @Override
    protected ByteBuffer wrapObject(Object o) {
        // A duplicate shares the bytes but has its own position and limit, so changing them leaves
        // the original untouched.
        return duplicateBuffer((ByteBuffer) o);
    }

    protected ByteBuffer duplicateBuffer(ByteBuffer buffer) {
        return buffer.duplicate();
    }

    @Override
    public boolean isDirect() {
        return true;
    }

    @Override
    protected byte getByte(int index) {
        return CursorFactory.getByte(addressOf(index));
    }

    @Override
    protected short getShort(int index) {
        return CursorFactory.getShort(addressOf(index));
    }

    @Override
    protected int getInt(int index) {
        return CursorFactory.getInt(addressOf(index));
    }

    @Override
    protected int getUnsignedMedium(int index) {
        return CursorFactory.getUnsignedMedium(addressOf(index));
    }

    @Override
    protected long getLong(int index) {
        return CursorFactory.getLong(addressOf(index));
    }

    @Override
    public ByteBuf getBytes(int index, ByteBuf dst, int dstIndex, int length) {
        CursorFactory.copyToByteSink(this, addressOf(index), index, dst, dstIndex, length);
        return this;
    }

    @Override
    public ByteBuf getBytes(int index, byte[] dst, int dstIndex, int length) {
        CursorFactory.copyToArray(this, addressOf(index), index, dst, dstIndex, length);
        return this;
    }

    @Override
    public int getBytes(int index, GatheringByteChannel out, int length) throws IOException {
        return writeTo(index, out, length, false);
    }

    /**
     * A length of 0 returns without touching the channel. The returned count is what the channel
     * accepted, which can be less than length.
     */
    private int writeTo(int index, GatheringByteChannel out, int length, boolean internal) throws IOException {
        checkIndex(index, length);
        if (length == 0) {
            return 0;
        }

        ByteBuffer buffer = internal ? internalNioBuffer() : ((ByteBuffer) memory).duplicate();
        int idx = idx(index);
        ((Buffer) buffer).clear().position(idx).limit(idx + length);
        return out.write(buffer);
    }

    @Override
    public int readBytes(GatheringByteChannel out, int length) throws IOException {
        checkReadableBytes(length);
        int readBytes = writeTo(readerIndex, out, length, true);
        // The reader index advances by the bytes actually written, not by the requested length.
        readerIndex += readBytes;
        return readBytes;
    }

    @Override
    protected void setByte(int index, int value) {
        CursorFactory.putByte(addressOf(index), (byte) value);
    }

    @Override
    protected void setShort(int index, int value) {
        CursorFactory.putShort(addressOf(index), value);
    }

    @Override
    protected void setInt(int index, int value) {
        CursorFactory.putInt(addressOf(index), value);
    }

    @Override
    public ByteBuf setBytes(int index, ByteBuf src, int srcIndex, int length) {
        CursorFactory.copyFromByteSource(this, addressOf(index), index, src, srcIndex, length);
        return this;
    }

    @Override
    public ByteBuf setBytes(int index, byte[] src, int srcIndex, int length) {
        CursorFactory.copyFromArray(this, addressOf(index), index, src, srcIndex, length);
        return this;
    }

    @Override
    public int setBytes(int index, ScatteringByteChannel in, int length) throws IOException {
        checkIndex(index, length);
        ByteBuffer buffer = internalNioBuffer();
        int idx = idx(index);
        ((Buffer) buffer).clear().position(idx).limit(idx + length);
        try {
            // The writer index is not moved here. A closed channel returns -1 instead of throwing,
            // the same value as end of stream.
            return in.read(buffer);
        } catch (ClosedChannelException ignored) {
            return -1;
        }
    }

    @Override
    public int nioBufferCount() {
        // The memory is one contiguous region, so a single NIO buffer covers any range.
        return 1;
    }

    @Override
    public ByteBuffer[] nioBuffers(int index, int length) {
        return new ByteBuffer[] { nioBufferAt(index, length) };
    }

    @Override
    public ByteBuffer nioBufferAt(int index, int length) {
        checkIndex(index, length);
        int idx = idx(index);
        // slice() makes index 0 of the result fall at idx. The result shares the memory but has
        // independent position and limit.
        return ((ByteBuffer) ((Buffer) ((ByteBuffer) memory).duplicate()).position(idx).limit(idx + length)).slice();
    }

    @Override
    public ByteBuffer nioBufferRange(int index, int length) {
        checkIndex(index, length);
        int idx = idx(index);
        // Returns the shared internal buffer itself, so the next call that repositions it changes
        // what an earlier caller holds.
        return (ByteBuffer) ((Buffer) internalNioBuffer()).clear().position(idx).limit(idx + length);
    }

    @Override
    public byte[] array() {
        throw new UnsupportedOperationException("direct buffer");
    }

    @Override
    public int arrayOffset() {
        throw new UnsupportedOperationException("direct buffer");
    }

    @Override
    public boolean hasArray() {
        return false;
    }

    // Returns the native memory address of this buffer.
    @Override
    public long readUnsignedInt() {
        ensureAccessible();
        return address;
    }

    private long addressOf(int index) {
        // address already includes the region offset, so the index is added directly.
        return address + index;
    }

    @Override
    protected BaseByteBuffer accessor() {
        // Uses the offset-based accessor only when native memory access is available, and
        // otherwise falls back to the parent's accessor.
        if (NativeMemory.isAvailable()) {
            return new OffsetMemoryAccessor2(this);
        }
        return super.accessor();
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }
}
