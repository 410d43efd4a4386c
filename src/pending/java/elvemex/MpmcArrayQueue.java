package elvemex;

/**
 * Bounded array queue. Producers claim slots by CAS on the producer index, so several may offer at
 * once.
 */
public class MpmcArrayQueue<E> extends MpmcArrayQueueFields<E> {

    public MpmcArrayQueue(final int capacity) {
        super(capacity);
    }

    @Override
    public boolean offer(final E e) {
        // Null marks an empty slot, so null elements are refused.
        if (null == e) {
            throw new NullPointerException();
        }

        // local load of field to avoid repeated loads after volatile reads
        final long mask = this.mask;
        long producerLimit = getProducerLimit();
        long currentTail;
        do {
            currentTail = getProducerIndex();
            // producerLimit is a cached bound; the consumer index is re-read only when the tail
            // reaches it.
            if (currentTail >= producerLimit) {
                // Example: mask 7 (capacity 8) with consumer at 5 gives limit 13, and a tail of 13
                // means full.
                producerLimit = getConsumerIndex() + mask + 1L;

                if (currentTail >= producerLimit) {
                    return false;
                }
                // cache the new limit to avoid repeated reads of the consumer index
                setProducerLimit(producerLimit);
            }
        } while (!compareAndSetProducerIndex(currentTail, currentTail + 1L));

        final long offset = calcElementOffset(currentTail, mask);
        // The element is stored after the index claim, so readers may briefly see null in a
        // claimed slot.
        ArrayElementAccess.putOrdered(buffer, offset, e);

        return true;
    }

    @Override
    public synchronized E poll() {
        // The consumer index is read plainly and advanced without CAS.
        final long consumerIndex = getConsumerIndexPlain();
        final long offset = calcOffset(consumerIndex);
        final Object[] buffer = this.buffer;

        Object e = ArrayElementAccess.getVolatile(buffer, offset);

        if (null == e) {
            if (consumerIndex == getProducerIndex()) {
                return null;
            }
            // a producer has claimed the slot but not yet published the element, spin until it does
            do {
                e = ArrayElementAccess.getVolatile(buffer, offset);
            } while (null == e);
        }

        // The slot is cleared before the index moves on, so a producer wrapping round finds it
        // empty.
        ArrayElementAccess.putPlain(buffer, offset, null);
        setConsumerIndex(consumerIndex + 1L);

        return (E) e;
    }

    @Override
    public E peek() {
        final E[] buffer = this.buffer;
        final long consumerIndex = getConsumerIndexPlain();
        final long offset = calcOffset(consumerIndex);

        Object e = ArrayElementAccess.getVolatile(buffer, offset);

        if (null == e) {
            if (consumerIndex == getProducerIndex()) {
                return null;
            }
            // a producer has claimed the slot but not yet published the element, spin until it does
            do {
                e = ArrayElementAccess.getVolatile(buffer, offset);
            } while (null == e);
        }

        return (E) e;
    }

    @Override
    public int size() {
        // re-read until the consumer index is stable around the producer index read
        long before = getConsumerIndex();
        while (true) {
            final long currentProducerIndex = getProducerIndex();
            final long currentConsumerIndex = getConsumerIndex();
            if (before == currentConsumerIndex) {
                return (int) (currentProducerIndex - currentConsumerIndex);
            }
            before = currentConsumerIndex;
        }
    }

    @Override
    public boolean isEmpty() {
        // consumer index is read before the producer index
        return getConsumerIndex() == getProducerIndex();
    }
}
