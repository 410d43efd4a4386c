/*
 * A buffer reused through a static pool, whose typed reads and writes call MemoryAccessUtil on
 * memory at offsets passed through the inherited addOffset. obtain takes an instance from the pool
 * and sizes it with reuse. The pool's factory builds instances with capacity 0, so only reuse
 * gives a buffer its real size.
 */
package elvemex;

/**
 * 池化的ByteBuffer。
 */
final class PooledBuffer extends BasePooledBuffer {

    /**
     * 缓存池。
     */
    private final static RecyclablePool<PooledBuffer> POOL = new RecyclablePool<PooledBuffer>() {
        // Factory for new pool entries: each buffer is tied to its pool reference and sized later
        // by obtain.
        @Override
        protected PooledBuffer create(RecyclablePool.Reference<PooledBuffer> reference) {
            return new PooledBuffer(reference, 0);
        }
    };

    /**
     * 构造指定大小的池化ByteBuffer。
     *
     * @param capacity 缓冲区大小
     * @return 缓冲区对象
     */
    static PooledBuffer obtain(int capacity) {
        PooledBuffer buffer = POOL.get();
        // Every buffer, new or recycled, is sized here before it is returned.
        buffer.reuse(capacity);
        return buffer;
    }

    private PooledBuffer(RecyclablePool.Reference<PooledBuffer> reference, int capacity) {
        super(reference, capacity);
    }

    @Override
    protected byte getByte(int byteOffset) {
        // Each accessor maps the caller's offset through addOffset before touching memory; the
        // short and byte setters also take an int value.
        return MemoryAccessUtil.getByte(memory, addOffset(byteOffset));
    }

    @Override
    protected short getShort(int byteOffset) {
        return MemoryAccessUtil.getShort(memory, addOffset(byteOffset));
    }

    @Override
    protected int getInt(int byteOffset) {
        return MemoryAccessUtil.getInt(memory, addOffset(byteOffset));
    }

    @Override
    protected int getUnsignedInt(int byteOffset) {
        return MemoryAccessUtil.getUnsignedInt(memory, addOffset(byteOffset));
    }

    @Override
    protected long getLong(int byteOffset) {
        return MemoryAccessUtil.getLong(memory, addOffset(byteOffset));
    }

    @Override
    protected void setInt(int byteOffset, int value) {
        MemoryAccessUtil.setInt(memory, addOffset(byteOffset), value);
    }

    @Override
    protected void setShort(int byteOffset, int value) {
        MemoryAccessUtil.setShort(memory, addOffset(byteOffset), value);
    }

    @Override
    protected void setByte(int byteOffset, int value) {
        MemoryAccessUtil.setByte(memory, addOffset(byteOffset), value);
    }

    /**
     * 平台支持时使用偏移量内存访问器，否则使用父类的实现。
     */
    @Deprecated
    @Override
    protected BaseByteBuffer createFieldAccessor() {
        // The offset accessor is used only when PlatformSupport reports support; otherwise the
        // parent's accessor is kept.
        if (PlatformSupport.isOffsetAccessSupported()) {
            return new OffsetMemoryAccessor(this);
        }
        return super.createFieldAccessor();
    }
}
