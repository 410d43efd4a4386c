/*
 * Maps each key to a stack of values: put pushes and get pops the latest value for that key.
 * Groups sit in a circular doubly linked list around a sentinel head. put places a new group right
 * after head, while get moves its group just before head. So removeLast, walking forward from
 * head, reaches groups that were put but not read first, and discards the empty groups it passes.
 */
package elvemex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GroupedLinkedMap<K extends Poolable, V> {
    private final LinkedEntry<K, V> head = new LinkedEntry<>();
    private final Map<K, LinkedEntry<K, V>> keyToEntry = new HashMap<>();

    public void put(K key, V value) {
        LinkedEntry<K, V> entry = keyToEntry.get(key);

        if (entry == null) {
            entry = new LinkedEntry<>(key);
            makeHead(entry);
            keyToEntry.put(key, entry);
        } else {
            // An equal key is already stored, so the new instance is released and the stored one
            // is kept.
            key.release();
        }

        entry.add(value);
    }

    public V get(K key) {
        LinkedEntry<K, V> entry = keyToEntry.get(key);
        // A miss still creates and links an empty group, so get returns null and the group stays
        // until removeLast drops it.
        if (entry == null) {
            entry = new LinkedEntry<>(key);
            keyToEntry.put(key, entry);
        } else {
            key.release();
        }

        makeTail(entry);

        return entry.pop();
    }

    public V removeLast() {
        LinkedEntry<K, V> last = head.next;

        while (!last.equals(head)) {
            V removed = last.pop();

            if (removed != null) {
                return removed;
            } else {
                // Drop entries that no longer hold any value.
                removeEntry(last);
                keyToEntry.remove(last.key);
                last.key.release();
            }

            // removeEntry relinks only the neighbours and leaves this entry's own next pointer
            // intact, so the walk can continue from a removed entry.
            last = last.next;
        }

        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
        boolean hadAtLeastOneItem = false;
        // Walks backward from the tail, so the most recently read group is printed first. The
        // trailing comma and space are cut only when some group was printed.
        LinkedEntry<K, V> current = head.prev;
        while (!current.equals(head)) {
            hadAtLeastOneItem = true;
            sb.append('{').append(current.key).append(':').append(current.size()).append("}, ");
            current = current.prev;
        }
        if (hadAtLeastOneItem) {
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.append(" )").toString();
    }

    private void makeHead(LinkedEntry<K, V> entry) {
        removeEntry(entry);
        entry.next = head.next;
        entry.prev = head;
        updateEntry(entry);
    }

    private void makeTail(LinkedEntry<K, V> entry) {
        removeEntry(entry);
        entry.next = head;
        entry.prev = head.prev;
        updateEntry(entry);
    }

    private static <K, V> void updateEntry(LinkedEntry<K, V> entry) {
        entry.prev.next = entry;
        entry.next.prev = entry;
    }

    private static <K, V> void removeEntry(LinkedEntry<K, V> entry) {
        entry.next.prev = entry.prev;
        entry.prev.next = entry.next;
    }

    private static class LinkedEntry<K, V> {
        final K key;
        private List<V> values;
        /**
         * A new entry points to itself, which makes the head sentinel an empty circular list.
         */
        LinkedEntry<K, V> next = this;
        LinkedEntry<K, V> prev = this;

        LinkedEntry() {
            this(null);
        }

        LinkedEntry(K key) {
            this.key = key;
        }

        public V pop() {
            final int size = size();
            return size > 0 ? values.remove(size - 1) : null;
        }

        public int size() {
            return values != null ? values.size() : 0;
        }

        public void add(V value) {
            if (values == null) {
                values = new ArrayList<>();
            }
            values.add(value);
        }
    }
}
