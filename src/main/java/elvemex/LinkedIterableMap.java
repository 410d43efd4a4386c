/*
 * Keeps key/value entries in a doubly linked list in insertion order, with lookups by linear scan,
 * and walks them with iterators that keep working while entries are removed. Each iterator
 * registers itself in a weak listener map when created. remove() notifies every live listener
 * before it unlinks the node, so a listener can still follow the removed node's prev and next
 * links to move its own cursor. Equality, hashing and text form all walk the entries in order
 * through iterator().
 */
package elvemex;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * head and tail are both null when the map is empty and both point to the same node when it
     * holds one entry.
     */
    Node<K, V> head;
    private Node<K, V> tail;

    /**
     * Weak keys let an iterator drop out of this map once the caller no longer holds it. The
     * Boolean values are never read.
     */
    private WeakHashMap<NodeRemovalListener<K, V>, Boolean> listeners = new WeakHashMap<>();
    /**
     * Kept in step by append() and remove(), so size() does not need to walk the list.
     */
    private int count = 0;


    /**
     * Scans from head and stops at the first node whose key equals the argument, or at null.
     * Stored keys must be non-null, because equals is called on them.
     */
    protected Node<K, V> findNode(K key) {
        Node<K, V> node;
        for (node = head; node != null && !node.key.equals(key); node = node.next) {
        }
        return node;
    }

    /**
     * An existing value is returned and left unchanged. Null means a new node was appended at the
     * tail.
     */
    public V putIfAbsent(K key, V v) {
        Node<K, V> nodeOld = findNode(key);
        if (nodeOld != null) {
            return nodeOld.value;
        }
        append(key, v);
        return null;
    }

    /**
     * Appends without checking for the key, so callers must look it up first if duplicate keys are
     * not wanted.
     */
    protected Node<K, V> append(K key, V v) {
        Node<K, V> result = new Node<>(key, v);
        count++;
        if (tail == null) {
            head = result;
            tail = head;
            return result;
        }
        tail.next = result;
        result.prev = tail;
        tail = result;
        return result;
    }


    public V remove(K key) {
        Node<K, V> toRemove = findNode(key);
        if (toRemove == null) {
            return null;
        }
        count--;
        // Listeners run before the node is unlinked, while its prev and next links still point to
        // its neighbours.
        if (!listeners.isEmpty()) {
            for (NodeRemovalListener<K, V> iter : listeners.keySet()
            ) {
                iter.onNodeRemoved(toRemove);

            }
        }
        // A node with no prev is the head and one with no next is the tail, so the head or tail
        // pointer moves instead of a neighbour's link.
        if (toRemove.prev != null) {
            toRemove.prev.next = toRemove.next;
        } else {
            head = toRemove.next;
        }

        if (toRemove.next != null) {
            toRemove.next.prev = toRemove.prev;
        } else {
            tail = toRemove.prev;
        }

        // Cleared only after every listener has already used them.
        toRemove.next = null;
        toRemove.prev = null;
        return toRemove.value;
    }

    public int size() {
        return count;
    }


    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // The iterator captures the current tail as its end, so entries appended later are not
        // visited.
        AscendingIterator<K,V> iterator = new AscendingIterator<>(head, tail);
        listeners.put(iterator, false);
        return iterator;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K,V> iterator = new DescendingIterator<>(tail, head);
        listeners.put(iterator, false);
        return iterator;
    }


    /**
     * Walks forward from head. The cursor holds the node most recently returned, and the atStart
     * flag stands for the position before head.
     */
    private class IteratorWithRemoval implements Iterator, NodeRemovalListener<K, V> {

        private Node<K,V> next;
        private boolean atStart = true;

        @Override
        public Object next() {
            return nextEntry();
        }

        /**
         * If the node last returned is removed, the cursor steps back to its predecessor. For
         * A,B,C with B just returned, removing B leaves the cursor on A, and A.next is C once B is
         * unlinked, so C comes next. Removing the head puts the iterator back at its start.
         */
        @Override
        public void onNodeRemoved(Node<K, V> node) {
            if (node == next) {
                next = next.prev;
                atStart = next == null;
            }

        }

        @Override
        public boolean hasNext() {
            return atStart ? head != null :
                    next != null && next.next != null;
        }

        public Map.Entry<K,V> nextEntry() {
            if (atStart) {
                atStart = false;
                next = head;
            } else {
                next = next != null ? next.next : null;
            }
            return next;
        }

    }

    public IteratorWithRemoval iteratorWithRemoval() {
        IteratorWithRemoval iterator = new IteratorWithRemoval();
        listeners.put(iterator, false);
        return iterator;
    }


    interface NodeRemovalListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    /**
     * Key and value are final, and setValue throws, so entries can only change by being removed
     * and added again.
     */
    static class Node<K, V> implements Map.Entry<K, V> {
        final K key;
        final V value;
        Node<K, V> prev;
        Node<K, V> next;

        Node(K k, V v) {
            key = k;
            value = v;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        /**
         * Compares key and value with equals, so both must be non-null. This matches hashCode
         * below.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node entry = (Node) obj;
            return key.equals(entry.key) && value.equals(entry.value);
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }
    }

    public Map.Entry<K, V> eldest() {
        return head;
    }

    public Map.Entry<K, V> newest() {
        return tail;
    }



    static class AscendingIterator<K, V> extends LinkIterator<K, V> {

        AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> forward(Node<K, V> node) {
            return node.next;
        }

        @Override
        Node<K, V> backward(Node<K, V> node) {
            return node.prev;
        }

    }

    private static class DescendingIterator<K, V> extends LinkIterator<K, V> {

        DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> forward(Node<K, V> node) {
            return node.prev;
        }

        @Override
        Node<K, V> backward(Node<K, V> node) {
            return node.next;
        }

    }

    /**
     * Moves from a start node toward an end node, with forward and backward giving the direction.
     * The end is fixed when the iterator is made, and removals pull it inward.
     */
    private abstract static class LinkIterator<K, V> implements Iterator, NodeRemovalListener<K, V> {
        Node<K, V> next;
        Node<K, V> end;

        @Override
        public Object next() {
            return nextEntry();
        }

        LinkIterator(Node<K, V> start, Node<K, V> end) {
            this.end = end;
            this.next = start;
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }



        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // the only remaining node was removed
            if (end == node && node == next) {
                next = null;
                end = null;
            }
            // For A,B,C iterated ascending, removing C moves end back to B, and removing the node
            // in next moves next one step forward.
            if (end == node) {
                end = backward(end);
            }
            // removed from start. advance next
            if (next == node) {
                next = nextNode();
            }
        }

        /**
         * Null once the end node has been handed out, or when the range has been emptied.
         */
        private Node<K, V> nextNode() {
            if (next == end || end == null) {
                return null;
            }
            return forward(next);
        }

        public Map.Entry<K, V> nextEntry() {
            Node<K, V> result = next;
            next = nextNode();
            return result;
        }

        abstract Node<K, V> forward(Node<K, V> cur);

        abstract Node<K, V> backward(Node<K, V> cur);
    }




    /**
     * Equal only when both maps hold equal entries in the same order.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedIterableMap)) {
            return false;
        }
        LinkedIterableMap map = (LinkedIterableMap) obj;
        if (size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    /**
     * Adds up the entry hashes, each being the key's hash XOR the value's hash.
     */
    @Override
    public int hashCode() {
        int h = 0;
        for (Iterator<Map.Entry<K, V>> i = iterator(); i.hasNext(); ) {
            h += i.next().hashCode();
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (Iterator<Map.Entry<K, V>> iterator = iterator(); iterator.hasNext(); ) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }
}
