/*
 * Byte buffer over a ByteBuffer held in memory, with instances pooled by a Recycler. Each access
 * passes the index through physicalIndex and then uses an absolute ByteBuffer accessor, a fresh
 * duplicate, or the shared internalBuffer, whose limits are reset with clear() before each use.
 * The put, copyFrom and writeBytes methods copy bytes out of this buffer into the given
 * destination, while the set methods copy from the given source into this buffer. Exactly one NIO
 * view is exposed, and there is no backing array or memory address.
 */
package elvemex;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;

final class DirectByteBuf extends AbstractByteBuf {

    /**
     * Instances made here start at capacity 0, and allocate sets the capacity on every instance it
     * takes from the pool.
     */
    private static final Recycler<DirectByteBuf> POOL = new Recycler<DirectByteBuf>() {
        @Override
        protected DirectByteBuf newObject(Recycler.Handle<DirectByteBuf> handle) {
            return create(handle);
        }

        protected DirectByteBuf create(Recycler.Handle<DirectByteBuf> handle) {
            return new DirectByteBuf(handle, 0);
        }
    };

    static DirectByteBuf allocate(int capacity) {
        DirectByteBuf buf = POOL.get();
        buf.capacity(capacity);
        return buf;
    }

    private DirectByteBuf(Recycler.Handle<DirectByteBuf> handle, int capacity) {
        super(handle, capacity);
    }

    /**
     * A duplicate shares the content but has its own position and limit, so moving unwrap's result
     * leaves memory's position and limit untouched.
     */
    protected ByteBuffer duplicateBuffer(ByteBuffer buffer) {
        return buffer.duplicate();
    }

    @Override
    protected ByteBuffer unwrap(Object memory) {
        return duplicateBuffer(((ByteBuffer) memory));
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    protected byte getByteAt(int index) {
        return ((ByteBuffer) memory).get(physicalIndex(index));
    }

    @Override
    protected short getShortAt(int index) {
        return ((ByteBuffer) memory).getShort(physicalIndex(index));
    }

    @Override
    protected int getMediumAt(int index) {
        // Reads three bytes big-endian as an unsigned 24-bit value: 0x01 0x02 0x03 gives 65536 +
        // 512 + 3 = 66051. The 0xFF masks stop sign extension, so 0xFF 0xFF 0xFF gives 16777215,
        // not -1.
        int i = physicalIndex(index);
        return (((ByteBuffer) memory).get(i) & 0xFF) << 16 | (((ByteBuffer) memory).get(i + 1) & 0xFF) << 8
                | ((ByteBuffer) memory).get(i + 2) & 0xFF;
    }

    @Override
    protected int getIntAt(int index) {
        return ((ByteBuffer) memory).getInt(physicalIndex(index));
    }

    @Override
    protected long getLongAt(int index) {
        return ((ByteBuffer) memory).getLong(physicalIndex(index));
    }

    @Override
    public ByteBuf copyFrom(int index, ByteBuf src, int offset, int length) {
        // Copies length bytes of this buffer starting at index into src at offset. It uses src's
        // backing array if there is one, otherwise each of src's NIO views in turn, and as a last
        // resort has src pull the bytes with setBuf.
        checkRange(index, length, offset, src.maxWritableBytes());
        if (src.hasArray()) {
            putBytes(index, src.array(), src.arrayOffset() + offset, length);
        } else if (src.nioBufferCount() > 0) {
            for (ByteBuffer bb : src.nioBuffers(offset, length)) {
                // The length is read before the copy because putByteBuffer advances bb's position,
                // which lowers remaining().
                int bbLen = bb.remaining();
                putByteBuffer(index, bb);
                index += bbLen;
            }
        } else {
            src.setBuf(offset, this, index, length);
        }
        return this;
    }

    @Override
    public ByteBuf putBytes(int index, byte[] src, int offset, int length) {
        putBytesImpl(index, src, offset, length, false);
        return this;
    }

    private void putBytesImpl(int index, byte[] src, int offset, int length, boolean internal) {
        checkRange(index, length, offset, src.length);
        ByteBuffer tmpBuf;
        // writeBytes passes internal=true to reuse the shared internalBuffer. Public callers get a
        // duplicate, so the shared buffer's position and limit stay as they were.
        if (internal) {
            tmpBuf = internalBuffer();
        } else {
            tmpBuf = ((ByteBuffer) memory).duplicate();
        }
        index = physicalIndex(index);
        ((Buffer) tmpBuf).clear().position(index).limit(index + length);
        tmpBuf.get(src, offset, length);
    }

    @Override
    public ByteBuf writeBytes(byte[] src, int offset, int length) {
        // Copies length bytes from this buffer at writerIndex into src, after
        // ensureWritable(length), and then moves writerIndex past them.
        ensureWritable(length);
        putBytesImpl(writerIndex, src, offset, length, true);
        writerIndex += length;
        return this;
    }

    public ByteBuf putByteBuffer(int index, ByteBuffer src) {
        putByteBufferImpl(index, src, false);
        return this;
    }

    private void putByteBufferImpl(int index, ByteBuffer src, boolean internal) {
        checkIndex(index);
        // Only what both sides allow is copied. With maxWritableBytes() 100, index 90 and 20 bytes
        // remaining in src, 10 bytes are copied and src's position advances by 10.
        int bytesToCopy = Math.min(maxWritableBytes() - index, src.remaining());
        ByteBuffer tmpBuf;
        if (internal) {
            tmpBuf = internalBuffer();
        } else {
            tmpBuf = ((ByteBuffer) memory).duplicate();
        }
        index = physicalIndex(index);
        ((Buffer) tmpBuf).clear().position(index).limit(index + bytesToCopy);
        src.put(tmpBuf);
    }

    @Override
    public int writeChannelAt(int index, GatheringByteChannel dest, int length) throws IOException {
        return writeChannelImpl(index, dest, length, false);
    }

    private int writeChannelImpl(int index, GatheringByteChannel dest, int length, boolean internal) throws IOException {
        checkIndex(index, length);
        // A zero length returns 0 without calling the channel.
        if (length == 0) {
            return 0;
        }
        ByteBuffer buf;
        if (internal) {
            buf = internalBuffer();
        } else {
            buf = ((ByteBuffer) memory).duplicate();
        }

        index = physicalIndex(index);
        ((Buffer) buf).clear().position(index).limit(index + length);
        // write may send fewer than length bytes, for example on a non-blocking channel, so the
        // return value is the count actually written.
        return dest.write(buf);
    }

    @Override
    public int writeChannel(GatheringByteChannel dest, int length) throws IOException {
        checkReadableBytes(length);
        // Only the bytes the channel accepted advance readerIndex. If asked for 100 the channel
        // takes 40, readerIndex moves by 40 and 40 is returned.
        int read = writeChannelImpl(readerIndex, dest, length, true);
        readerIndex += read;
        return read;
    }

    @Override
    protected void setByteAt(int index, int value) {
        ((ByteBuffer) memory).put(physicalIndex(index), (byte) value);
    }

    @Override
    protected void setShortAt(int index, int value) {
        ((ByteBuffer) memory).putShort(physicalIndex(index), (short) value);
    }

    @Override
    public ByteBuf setBuf(int index, ByteBuf src, int offset, int length) {
        // This mirrors copyFrom by pulling length bytes from src at offset into this buffer at
        // index. It goes through src's array, then src's NIO views, and as a last resort
        // src.copyFrom.
        checkSourceRange(index, length, offset, src.maxWritableBytes());
        if (src.hasArray()) {
            setBytes(index, src.array(), src.arrayOffset() + offset, length);
        } else if (src.nioBufferCount() > 0) {
            for (ByteBuffer bb : src.nioBuffers(offset, length)) {
                int bbLen = bb.remaining();
                setByteBuffer(index, bb);
                index += bbLen;
            }
        } else {
            src.copyFrom(offset, this, index, length);
        }
        return this;
    }

    @Override
    protected void setIntAt(int index, int value) {
        ((ByteBuffer) memory).putInt(physicalIndex(index), value);
    }

    @Override
    public ByteBuf setBytes(int index, byte[] src, int offset, int length) {
        checkSourceRange(index, length, offset, src.length);
        ByteBuffer tmpBuf = internalBuffer();
        index = physicalIndex(index);
        ((Buffer) tmpBuf).clear().position(index).limit(index + length);
        tmpBuf.put(src, offset, length);
        return this;
    }

    public ByteBuf setByteBuffer(int index, ByteBuffer src) {
        checkIndex(index, src.remaining());
        ByteBuffer tmpBuf = internalBuffer();
        // When src is the internal buffer itself, repositioning tmpBuf would also move src. A
        // duplicate keeps src's position and limit while tmpBuf is repositioned.
        if (src == tmpBuf) {
            src = src.duplicate();
        }

        index = physicalIndex(index);
        ((Buffer) tmpBuf).clear().position(index).limit(index + src.remaining());
        tmpBuf.put(src);
        return this;
    }

    @Override
    public int readChannelAt(int index, ScatteringByteChannel source, int length) throws IOException {
        // Reads up to length bytes from source into this buffer at index without moving
        // writerIndex. It returns the count read, or -1 at end of stream, and also -1 if the
        // channel is already closed.
        checkIndex(index, length);
        ByteBuffer tmpBuf = internalBuffer();
        index = physicalIndex(index);
        ((Buffer) tmpBuf).clear().position(index).limit(index + length);
        try {
            return source.read(tmpBuf);
        } catch (ClosedChannelException ignored) {
            return -1;
        }
    }

    @Override
    public int nioBufferCount() {
        return 1;
    }

    @Override
    public ByteBuffer nioBufferAt(int index, int length) {
        checkIndex(index, length);
        index = physicalIndex(index);
        // slice() of the positioned duplicate gives a view whose position 0 is the logical index
        // and whose capacity is length. It shares content, so writes through the view show up in
        // this buffer.
        return ((ByteBuffer) ((Buffer) ((ByteBuffer) memory).duplicate()).position(index).limit(index + length)).slice();
    }

    @Override
    public ByteBuffer[] nioBuffers(int index, int length) {
        return new ByteBuffer[]{nioBufferAt(index, length)};
    }

    @Override
    public ByteBuffer nioBufferRange(int index, int length) {
        checkIndex(index, length);
        index = physicalIndex(index);
        // Unlike nioBufferAt, this returns the shared internalBuffer itself, positioned over the
        // range. Any later call that uses internalBuffer moves its position and limit, so the
        // range holds only until then.
        return (ByteBuffer) ((Buffer) internalBuffer()).clear().position(index).limit(index + length);
    }

    @Override
    public boolean hasArray() {
        // When another DirectByteBuf is the src of copyFrom or setBuf, this false together with
        // nioBufferCount() of 1 routes the copy through the NIO-view branch.
        return false;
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
    public boolean hasMemoryAddress() {
        return false;
    }

    @Override
    public long readUnsignedInt() {
        throw new UnsupportedOperationException();
    }
}
