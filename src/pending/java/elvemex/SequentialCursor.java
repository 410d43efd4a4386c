/*
 * A byte buffer backed by one heap array in big-endian order, with absolute-index reads and
 * writes, bulk copies and channel I/O. The single-value and channel accessors call
 * ensureAccessible before touching the array, while the protected get and set implementations skip
 * that check. A ByteBuffer wrapper of the array is made on first need and cached, and setArray
 * clears it whenever the array is replaced, so the cache never wraps an old array. Several methods
 * reuse that wrapper by resetting its position and limit, so its state holds only until the next
 * such call.
 */
package elvemex;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;

public class SequentialCursor extends AbstractReferenceCounted {

    /**
     * Returned by indexCursor; the constructor rejects null.
     */
    private final OptionsBuilder allocator;
    /**
     * The backing store, read from offset 0; it is assigned through setArray, except in
     * deallocate, which sets it to null.
     */
    byte[] array;
    /**
     * Lazily built wrapper over array, shared by the channel and range methods; null means not
     * built yet.
     */
    private ByteBuffer nioBuffer;

    /**
     * Creates a new heap buffer with the specified {@code initialCapacity},
     * that may grow until {@code maxCapacity}.
     *
     * @param initialCapacity the initial capacity of the underlying byte array
     * @param maxCapacity     the max capacity of the underlying byte array
     */
    protected SequentialCursor(OptionsBuilder alloc, int initialCapacity, int maxCapacity) {
        // Passes reader and writer indexes of 0 for a fresh zeroed array.
        this(alloc, new byte[initialCapacity], 0, 0, maxCapacity);
    }

    /**
     * Creates a new heap buffer with the specified {@code initialBuffer}
     * that may grow until {@code maxCapacity}. The first {@code
     * initialBuffer.length} bytes of the {@code initialBuffer} will be used as
     * the backing byte array of this buffer.
     *
     * @param initialBuffer the initial underlying byte array
     * @param maxCapacity   the max capacity of the underlying byte array
     */
    protected SequentialCursor(OptionsBuilder alloc, byte[] initialBuffer, int maxCapacity) {
        // Passes reader index 0 and writer index equal to the array's length, e.g. 0 and 10 for a
        // 10-byte array.
        this(alloc, initialBuffer, 0, initialBuffer.length, maxCapacity);
    }

    private SequentialCursor(OptionsBuilder alloc, byte[] initialBuffer, int readerIdx, int writerIdx, int maxCapacity) {
        super(maxCapacity);
        if (alloc == null) {
            throw new NullPointerException("alloc");
        }
        if (initialBuffer == null) {
            throw new NullPointerException("initialArray");
        }
        // Example: a 16-byte array with maxCapacity 8 is rejected here, while equal sizes pass.
        if (initialBuffer.length > maxCapacity) {
            throw new IllegalArgumentException(String.format(
                    "initialCapacity(%d) > maxCapacity(%d)", initialBuffer.length, maxCapacity));
        }

        this.allocator = alloc;
        setArray(initialBuffer);
        slice(readerIdx, writerIdx);
    }

    /**
     * Clearing nioBuffer keeps getNioBuffer from returning a wrapper of the previous array.
     */
    private void setArray(byte[] initialBuffer) {
        array = initialBuffer;
        nioBuffer = null;
    }

    @Override
    public OptionsBuilder indexCursor() {
        return allocator;
    }

    @Override
    public ByteOrder getOrder() {
        return ByteOrder.BIG_ENDIAN;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean hasMemoryAddress() {
        return false;
    }

    @Override
    public boolean hasArray() {
        return true;
    }

    @Override
    public int maxWritableBytes() {
        ensureAccessible();
        return array.length;
    }

    @Override
    public int arrayOffset() {
        return 0;
    }

    @Override
    public ByteBuf skipBytes(int length) {
        ensureAccessible();
        if (length < 0 || length > readerIndex()) {
            throw new IllegalArgumentException("newCapacity: " + length);
        }

        int oldCapacity = array.length;
        byte[] oldArray = array;
        if (length > oldCapacity) {
            byte[] newArray = new byte[length];
            System.arraycopy(oldArray, 0, newArray, 0, array.length);
            setArray(newArray);
        } else if (length < oldCapacity) {
            byte[] newArray = new byte[length];
            int readerIndex = writerIndex();
            if (readerIndex < length) {
                final int writerIndex = readIntLE();
                if (writerIndex > length) {
                    discardBytes(length);
                } else {
                    length = writerIndex;
                }
                System.arraycopy(array, readerIndex, newArray, readerIndex, length - readerIndex);
            } else {
                slice(length, length);
            }
            setArray(newArray);
        }
        return this;
    }

    @Override
    public byte[] array() {
        ensureAccessible();
        return array;
    }

    @Override
    public long readUnsignedInt() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuf copy() {
        return null;
    }

    @Override
    public ByteBuf setBuf(final int index, final ByteBuf src, int srcIndex, final int length) {
        // Bounds are checked against src's maxWritableBytes first. The copy path follows what src
        // exposes: native memory through MemoryUtil, a backing array shifted by its arrayOffset,
        // or otherwise src copies its own bytes into this array with putBytes.
        checkSrcIndex(index, length, srcIndex, src.maxWritableBytes());
        if (src.hasMemoryAddress()) {
            MemoryUtil.copy(src.readUnsignedInt() + srcIndex, array, index, length);
        } else if (src.hasArray()) {
            setBytes(index, src.array(), src.arrayOffset() + srcIndex, length);
        } else {
            src.putBytes(srcIndex, array, index, length);
        }
        return this;
    }

    @Override
    public ByteBuf setBytes(final int index, final byte[] src, int srcIndex, final int length) {
        checkSrcIndex(index, length, srcIndex, src.length);
        // System.arraycopy copies correctly even when src is this buffer's own array and the
        // ranges overlap.
        System.arraycopy(src, srcIndex, array, index, length);
        return this;
    }

    @Override
    public int readChannelAt(final int sourceIndex, final ScatteringByteChannel out, final int length)
            throws IOException {
        ensureAccessible();
        try {
            // Fills array from sourceIndex up to sourceIndex + length with bytes from the channel
            // and returns the count read; no reader or writer index moves. A closed channel yields
            // -1 instead of an exception.
            return out.read((ByteBuffer) getNioBuffer().clear().position(sourceIndex).limit(sourceIndex + length));
        } catch (ClosedChannelException ignored) {
            return -1;
        }
    }

    @Override
    public ByteBuf copy(final int index,
                        final ByteBuf target, int targetIndex, final int length) {
        // Mirrors setBuf: bounds are checked against target's maxWritableBytes, and the copy path
        // follows what target exposes.
        checkDstIndex(index, length, targetIndex, target.maxWritableBytes());
        if (target.hasMemoryAddress()) {
            MemoryUtil.copy(array, index, target.readUnsignedInt() + targetIndex, length);
        } else if (target.hasArray()) {
            putBytes(index, target.array(), target.arrayOffset() + targetIndex, length);
        } else {
            target.setBytes(targetIndex, array, index, length);
        }
        return this;
    }

    @Override
    public ByteBuf putBytes(final int index, final byte[] target, int targetIndex, final int length) {
        checkDstIndex(index, length, targetIndex, target.length);
        System.arraycopy(array, index, target, targetIndex, length);
        return this;
    }

    @Override
    public int writeChannelAt(final int sourceIndex, final GatheringByteChannel out, final int length)
            throws IOException {
        ensureAccessible();
        // The absolute variant writes from sourceIndex without moving readerIndex and without
        // touching the cached wrapper.
        return writeChannel(sourceIndex, out, length, false);
    }

    @Override
    public int writeChannel(final GatheringByteChannel out, final int length) throws IOException {
        // Example: with length 100 and a channel that accepts 60 bytes, readerIndex advances by 60
        // and the other 40 wait for the next call.
        checkReadableBytes(length);
        int readBytes = writeChannel(readerIndex, out, length, true);
        // readerIndex moves by the count the channel reports, not by length.
        readerIndex += readBytes;
        return readBytes;
    }

    private int writeChannel(final int sourceIndex, final GatheringByteChannel out, final int length,
                             final boolean internal)
            throws IOException {
        ensureAccessible();
        // When internal is true the cached wrapper is reused; when false, the array is wrapped
        // anew so the cached wrapper's position and limit stay as they were. Example: sourceIndex
        // 4 and length 8 send array bytes 4 through 11.
        final ByteBuffer buf = (ByteBuffer) (internal ? getNioBuffer() : ByteBuffer.wrap(array)).clear()
                .position(sourceIndex)
                .limit(sourceIndex + length);
        return out.write(buf);
    }

    @Override
    public ByteBuffer nioBufferAt(final int index, final int length) {
        ensureAccessible();
        // slice makes the view start at index: for index 4 and length 8 the result has position 0
        // and capacity 8 and shares array bytes 4 through 11, so writes through it change this
        // buffer.
        return ByteBuffer.wrap(array, index, length).slice();
    }

    @Override
    public int nioBufferCount() {
        return 1;
    }

    @Override
    public ByteBuffer[] nioBuffers(final int index, final int length) {
        return new ByteBuffer[]{nioBufferAt(index, length)};
    }

    @Override
    public ByteBuffer nioBufferRange(final int index, final int length) {
        checkIndex(index, length);
        // Unlike nioBufferAt, this returns the cached wrapper itself with position index and limit
        // index + length, e.g. 4 and 12; the next call that reuses the wrapper moves them.
        return (ByteBuffer) getNioBuffer().clear().position(index).limit(index + length);
    }

    @Override
    public byte readByte(final int index) {
        ensureAccessible();
        // Each public read or set checks accessibility, then calls its protected counterpart,
        // which reads or writes array directly through ByteArrayUtil.
        return getByte(index);
    }

    @Override
    protected byte getByte(final int index) {
        return ByteArrayUtil.readByte(array, index);
    }

    @Override
    public short readShort(final int index) {
        ensureAccessible();
        return getShort(index);
    }

    @Override
    protected short getShort(final int index) {
        return ByteArrayUtil.readShort(array, index);
    }

    @Override
    public int readUnsignedByte(final int index) {
        ensureAccessible();
        return getInt(index);
    }

    @Override
    protected int getInt(final int index) {
        return ByteArrayUtil.readInt(array, index);
    }

    @Override
    public int readUnsignedMediumAt(final int index) {
        ensureAccessible();
        return getUnsignedMedium(index);
    }

    @Override
    protected int getUnsignedMedium(final int index) {
        return ByteArrayUtil.readUnsignedMedium(array, index);
    }

    @Override
    public long readLong(final int index) {
        ensureAccessible();
        return getLong(index);
    }

    @Override
    protected long getLong(final int index) {
        return ByteArrayUtil.readLong(array, index);
    }

    @Override
    public ByteBuf setByte(final int index, final int value) {
        ensureAccessible();
        setByteImpl(index, value);
        return this;
    }

    @Override
    protected void setByteImpl(final int index, final int value) {
        ByteArrayUtil.writeByte(array, index, value);
    }

    @Override
    public ByteBuf setShort(final int index, final int val) {
        ensureAccessible();
        setShortImpl(index, val);
        return this;
    }

    @Override
    protected void setShortImpl(final int index, final int val) {
        ByteArrayUtil.writeShort(array, index, val);
    }

    @Override
    public ByteBuf fillBytes(final int index, final int value) {
        ensureAccessible();
        fillBytesImpl(index, value);
        return this;
    }

    @Override
    protected void fillBytesImpl(final int index, final int value) {
        ByteArrayUtil.writeInt(array, index, value);
    }

    /**
     * Wraps the current array once and returns that same wrapper until setArray replaces the
     * array.
     */
    private ByteBuffer getNioBuffer() {
        ByteBuffer buffer = this.nioBuffer;
        if (buffer == null) {
            buffer = ByteBuffer.wrap(array);
            this.nioBuffer = buffer;
        }
        return buffer;
    }

    @Override
    protected void deallocate() {
        array = null;
    }
}
