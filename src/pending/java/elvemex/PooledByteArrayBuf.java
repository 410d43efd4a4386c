/*
 * A pooled byte buffer whose storage is a plain heap byte array. Instances come from a shared
 * recycler through obtain(), which resets each one to the requested max capacity before use. Every
 * absolute index is translated through idx() into the backing array, so reads, writes, bulk copies
 * and channel I/O all address the same memory. Primitive reads and writes go through ByteCodec,
 * and channel and NIO access use ByteBuffer views over that array.
 */
package elvemex;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;

class PooledByteArrayBuf extends PooledByteBuf<byte[]> {
    /**
     * New pool objects start with max capacity 0. obtain() sets the real limit through reuse().
     */
    private static final Recycler<PooledByteArrayBuf> RECYCLER = new Recycler<PooledByteArrayBuf>() {
        @Override
        protected PooledByteArrayBuf newObject(Handle<PooledByteArrayBuf> handle) {
            return new PooledByteArrayBuf(handle, 0);
        }
    };

    PooledByteArrayBuf(Recycler.Handle<? extends PooledByteArrayBuf> handle, int maxCapacity) {
        super(handle, maxCapacity);
    }

    static PooledByteArrayBuf obtain(int maxCapacity) {
        PooledByteArrayBuf buf = RECYCLER.get();
        buf.reuse(maxCapacity);
        return buf;
    }

    @Override
    protected byte _getByte(int index) {
        return ByteCodec.readByte(this.memory, idx(index));
    }

    @Override
    protected short _getShort(int index) {
        return ByteCodec.readShort(this.memory, idx(index));
    }

    @Override
    protected int _getInt(int index) {
        return ByteCodec.readInt(this.memory, idx(index));
    }

    @Override
    protected int _getUnsignedMedium(int index) {
        return ByteCodec.readMedium(this.memory, idx(index));
    }

    @Override
    protected long _getLong(int index) {
        return ByteCodec.readLong(this.memory, idx(index));
    }

    @Override
    public final ByteBuf copyFrom(int index, ByteBuf dst, int dstIndex, int length) {
        // Copies length bytes out of this buffer into dst, choosing the path by what dst exposes:
        // a raw memory address, a backing array, or dst's own setBytes.
        checkDstIndex(index, length, dstIndex, dst.maxWritableBytes());
        if (dst.hasMemoryAddress()) {
            MemoryUtils.copy(this.memory, idx(index), dstIndex + dst.memoryAddress(), length);
        } else if (dst.hasArray()) {
            putBytes(index, dst.array(), dst.arrayOffset() + dstIndex, length);
        } else {
            dst.setBytes(dstIndex, this.memory, idx(index), length);
        }
        return this;
    }

    @Override
    public final ByteBuf putBytes(int index, byte[] src, int srcIndex, int length) {
        checkDstIndex(index, length, srcIndex, src.length);
        // Copies from this buffer's memory into the given array starting at srcIndex, so here src
        // is the destination.
        System.arraycopy(this.memory, idx(index), src, srcIndex, length);
        return this;
    }

    @Override
    public final int writeChannelAt(int index, GatheringByteChannel out, int length) throws IOException {
        return writeBytes(index, out, length, false);
    }

    /**
     * When internal is true, the call reuses internalNioBuffer(). Otherwise it wraps the array
     * anew, so that buffer's position and limit are not touched.
     */
    private int writeBytes(int index, GatheringByteChannel out, int length, boolean internal) throws IOException {
        checkIndex(index, length);
        int idx = idx(index);
        ByteBuffer tmpBuf = internal ? internalNioBuffer() : ByteBuffer.wrap(this.memory);
        // clear() resets position and limit before narrowing to [idx, idx+length). The cast to
        // Buffer binds these calls to Buffer's methods, which keeps the code working when built on
        // newer JDKs that override them in ByteBuffer.
        return out.write((ByteBuffer) ((Buffer) tmpBuf).clear().position(idx).limit(idx + length));
    }

    @Override
    public final int writeChannel(GatheringByteChannel out, int length) throws IOException {
        checkReadableBytes(length);
        // readerIndex advances by the count the channel reports, which can be less than length.
        int written = writeBytes(this.readerIndex, out, length, true);
        this.readerIndex += written;
        return written;
    }

    @Override
    protected void _setByte(int index, int value) {
        ByteCodec.writeByte(this.memory, idx(index), value);
    }

    @Override
    protected void _setShort(int index, int value) {
        ByteCodec.writeShort(this.memory, idx(index), value);
    }

    @Override
    protected void _setInt(int index, int value) {
        ByteCodec.writeInt(this.memory, idx(index), value);
    }

    @Override
    public final ByteBuf setBytes(int index, ByteBuf src, int srcIndex, int length) {
        checkSrcIndex(index, length, srcIndex, src.maxWritableBytes());
        if (src.hasMemoryAddress()) {
            // Copies from src into this buffer. The native path copies from src's address into the
            // array.
            MemoryUtils.copy(((long) srcIndex) + src.memoryAddress(), this.memory, idx(index), length);
        } else if (src.hasArray()) {
            setBytes(index, src.array(), src.arrayOffset() + srcIndex, length);
        } else {
            // Otherwise src copies into this array itself through putBytes.
            src.putBytes(srcIndex, this.memory, idx(index), length);
        }
        return this;
    }

    @Override
    public final ByteBuf setBytes(int index, byte[] src, int srcIndex, int length) {
        checkSrcIndex(index, length, srcIndex, src.length);
        System.arraycopy(src, srcIndex, this.memory, idx(index), length);
        return this;
    }

    @Override
    public final int readChannelAt(int index, ScatteringByteChannel in, int length) throws IOException {
        checkIndex(index, length);
        int idx = idx(index);
        try {
            // Bytes go straight into the backing array through the NIO view. A closed channel
            // returns -1 as at end of stream, and other I/O errors propagate.
            return in.read((ByteBuffer) ((Buffer) this.internalNioBuffer()).clear().position(idx).limit(idx + length));
        } catch (ClosedChannelException e) {
            return -1;
        }
    }

    @Override
    public final ByteBuffer[] nioBuffers(int index, int length) {
        return new ByteBuffer[]{nioBufferAt(index, length)};
    }

    @Override
    public final ByteBuffer nioBufferAt(int index, int length) {
        checkIndex(index, length);
        int idx = idx(index);
        // slice() makes the returned buffer start at position 0 with capacity length while sharing
        // the array, so writes to it show up in this buffer.
        return ByteBuffer.wrap(this.memory, idx, length).slice();
    }

    @Override
    public final ByteBuffer nioBufferRange(int index, int length) {
        checkIndex(index, length);
        int idx = idx(index);
        // Unlike nioBufferAt, this returns internalNioBuffer() itself, positioned on the range
        // instead of sliced, so its positions stay relative to the whole array.
        return (ByteBuffer) ((Buffer) this.internalNioBuffer()).clear().position(idx).limit(idx + length);
    }

    @Override
    public final boolean isReadOnly() {
        return false;
    }

    @Override
    public final boolean hasArray() {
        return true;
    }

    @Override
    public final byte[] array() {
        // Exposes the live backing array. Callers index it starting from arrayOffset().
        ensureAccessible();
        return this.memory;
    }

    @Override
    public final int arrayOffset() {
        return this.offset;
    }

    @Override
    public final boolean hasMemoryAddress() {
        return false;
    }

    @Override
    public final long memoryAddress() {
        // Heap storage has no native address, and hasMemoryAddress() returns false to signal that.
        throw new UnsupportedOperationException();
    }

    @Override
    protected final ByteBuffer newInternalNioBuffer(byte[] memory) {
        return ByteBuffer.wrap(memory);
    }

    @Override
    public final int nioBufferCount() {
        return 1;
    }
}
