package elvemex;

/**
 * Adds a consumerIndex field, which starts at 0. Its memory offset is resolved once when the class
 * loads.
 */
abstract class ConsumerIndexQueue<E> extends BaseSizedList<E>
{
    protected long consumerIndex;
    // Memory offset of the consumerIndex field, looked up by name.
    protected static final long consumerIndexOffset = UnsafeAccess.fieldOffset(ConsumerIndexQueue.class, "consumerIndex");
    public ConsumerIndexQueue(int capacity) {
        super(capacity);
    }
}
