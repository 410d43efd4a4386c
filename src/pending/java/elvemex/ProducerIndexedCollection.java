/*
 * Abstract base that adds a volatile producer index to BoundedCollectionBase. The index is read
 * with a plain volatile get and changed only by compare-and-swap at a field offset computed once.
 */
package elvemex;

/**
 * 保存生产者索引，通过Unsafe的CAS操作更新
 */
abstract class ProducerIndexedCollection<E> extends BoundedCollectionBase<E> {

    private volatile long producerIndex;

    // producerIndex字段的内存偏移量
    private static final long PRODUCER_INDEX_OFFSET = UnsafeAccess.fieldOffset(ProducerIndexedCollection.class, "producerIndex");

    //Unsafe 有多线程使用，内部是通过CAS 操作进行数据更新

    public ProducerIndexedCollection(int size) {
        super(size);
    }

    protected final long getProducerIndex() {
        return this.producerIndex;
    }

    protected final boolean casProducerIndex(long expect, long newValue) {
        // True only if the index equalled expect and now holds newValue; false leaves it
        // unchanged.
        return UnsafeAccess.UNSAFE.compareAndSwapLong(this, PRODUCER_INDEX_OFFSET, expect, newValue);
    }
}
