/*
 * Stores items in a growable array in insertion order and counts the PersistentItem instances
 * among them. It starts full with two items, doubles its array when full, and removes by identity,
 * shifting later items left.
 */
package elvemex;

import java.util.Arrays;

final class ItemArray {

    private Item<? extends Future<?>>[] items = new Item[2];
    private int size;
    /**
     * PersistentItem count; add and remove keep it in step with the array.
     */
    private int specialCount;

    ItemArray(Item<? extends Future<?>> item1, Item<? extends Future<?>> item2) {
        items[0] = item1;
        items[1] = item2;
        size = 2;
        if (item1 instanceof PersistentItem) {
            ++specialCount;
        }
        if (item2 instanceof PersistentItem) {
            ++specialCount;
        }
    }

    public void add(Item<? extends Future<?>> item) {
        Item<? extends Future<?>>[] replace = items;
        int s = size;
        if (s == replace.length) {
            // Doubles capacity: 2 grows to 4, then to 8.
            replace = Arrays.copyOf(replace, s << 1);
            this.items = replace;
        }
        replace[s] = item;
        this.size = s + 1;
        if (item instanceof PersistentItem) {
            ++specialCount;
        }
    }

    public void remove(Item<? extends Future<?>> item) {
        Item<? extends Future<?>>[] replace = items;
        int s = size;
        for (int i = 0; i < s; ++i) {
            Item<? extends Future<?>> o = replace[i];
            // Matches by reference; only the first match is removed.
            if (o == item) {
                int last = s - i - 1;
                if (last > 0) {
                    System.arraycopy(replace, i + 1, replace, i, last);
                }
                this.size = --s;
                replace[s] = null;
                if (item instanceof PersistentItem) {
                    --specialCount;
                }
                break;
            }
        }
    }

    /**
     * Returns the backing array itself; slots from size onward are null.
     */
    public Item<? extends Future<?>>[] getItems() {
        return items;
    }

    public int size() {
        return size;
    }
}
