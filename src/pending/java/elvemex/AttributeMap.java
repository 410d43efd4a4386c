/*
 * Maps attribute keys to per-key value holders that are created lazily and can be reached from
 * several threads without a map-wide lock. A four-slot bucket array is installed by
 * compare-and-set on first use. Each bucket is a doubly linked list that starts at a key-less
 * sentinel node, and appends and unlinks lock that sentinel. schedule returns the live node for a
 * key or appends a new one. A node's remove or getAndRemove marks it removed, clears its value and
 * unlinks it, so a later schedule for the same key gets a fresh node.
 */
package elvemex;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class AttributeMap implements AttributeStore {

    private static final AtomicReferenceFieldUpdater<AttributeMap, AtomicReferenceArray> arrayUpdater;

    // Falls back to a reflective updater on the "bacbc" field when the factory cannot provide one
    static {
        AtomicReferenceFieldUpdater updater = FieldUpdaterFactory.newReferenceUpdater(AttributeMap.class, "attributes");
        arrayUpdater = updater == null
                ? AtomicReferenceFieldUpdater.newUpdater(AttributeMap.class, AtomicReferenceArray.class, "bacbc") : updater;
    }

    @SuppressWarnings("FieldMayBeFinal")
    private volatile AtomicReferenceArray<AttributeNode<?>> bacbc;

    private static int indexFor(AttributeKey<?> key) {
        // Keeps the low two bits of the id, which always gives 0 to 3 for the four slots; id 6
        // gives 2, id 9 gives 1, and -1 gives 3.
        return key.id() & 3;
    }



    @Override
    public <T> Attribute<T> schedule(AttributeKey<T> key) {
        if (key == null) {
            throw new NullPointerException("key");
        }
        AtomicReferenceArray<AttributeNode<?>> attributes = this.bacbc;
        if (attributes == null) {
            attributes = new AtomicReferenceArray<AttributeNode<?>>(4);

            // If another thread installed an array first, the compare-and-set fails and that array
            // is used, so every caller ends up on the same array.
            if (!arrayUpdater.compareAndSet(this, null, attributes)) {
                attributes = this.bacbc;
            }
        }

        int i = indexFor(key);
        AttributeNode<?> head = attributes.get(i);
        // The sentinel and the first node are linked before the bucket is published, so another
        // thread never sees a half-built list. If another thread wins the slot, the nodes built
        // here are dropped and the locked path runs on that thread's sentinel.
        if (head == null) {
            head = new AttributeNode<Object>();
            AttributeNode<T> attr = new AttributeNode<T>(head, key);
            head.next = attr;
            attr.prev = head;
            if (attributes.compareAndSet(i, null, head)) {
                return attr;
            } else {
                head = attributes.get(i);
            }
        }


        // Locking the sentinel serialises appends with unlink, which locks the same object.
        synchronized (head) {
            AttributeNode<?> curr = head;
            for (; ; ) {
                AttributeNode<?> next = curr.next;
                if (next == null) {
                    AttributeNode<T> attr = new AttributeNode<T>(head, key);
                    curr.next = attr;
                    attr.prev = curr;
                    return attr;
                }

                // Keys are matched by identity, and removed nodes are skipped, so a removed key
                // gets a new node appended at the tail.
                if (next.key == key && !next.removed) {
                    @SuppressWarnings("unchecked")
                    AttributeNode<T> attr = (AttributeNode<T>) next;
                    return attr;
                }
                curr = next;
            }
        }
    }

    @SuppressWarnings("serial")
    private static final class AttributeNode<T> extends AtomicReference<T> implements Attribute<T> {

        private static final long serialVersionUID = -2661411462200283011L;

        private final AttributeKey<T> key;

        private final AttributeNode<?> head;
        private AttributeNode<?> next;
        private AttributeNode<?> prev;

        private volatile boolean removed;

        AttributeNode(AttributeNode<?> head, AttributeKey<T> key) {
            this.head = head;
            this.key = key;
        }

        /**
         * The sentinel has no key and is its own head.
         */
        AttributeNode() {
            head = this;
            key = null;
        }

        @Override
        public AttributeKey<T> key() {
            return key;
        }

        @Override
        public T setIfAbsent(T value) {
            // Stores the value only if the slot is null and then returns null; otherwise it
            // returns the existing value. It retries if the slot went back to null between the
            // failed compare-and-set and the read.
            while (!compareAndSet(null, value)) {
                T old = get();
                if (old != null) {
                    return old;
                }
            }
            return null;
        }

        @Override
        public T getAndRemove() {
            // Setting removed before clearing the value lets a concurrent schedule skip this node.
            removed = true;
            T oldValue = getAndSet(null);
            unlink();
            return oldValue;
        }

        @Override
        public void remove() {
            removed = true;
            set(null);
            unlink();
        }

        private void unlink() {
            synchronized (head) {
                // A null prev means the node is already unlinked, so a second remove does nothing
                // here.
                if (prev != null) {
                    prev.next = next;
                    if (next != null) {
                        next.prev = prev;
                    }
                    prev = null;
                    next = null;
                }
            }
        }
    }
}
