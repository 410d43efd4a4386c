/*
 * Double-buffered, append-only store of selection keys. add() appends to whichever of the two
 * arrays is active. swapBuffers() hands that array to the caller with a null after the last key,
 * then switches later adds to the other array starting from zero. The caller should read the
 * returned array only up to the first null. remove and contains always return false, and iteration
 * throws.
 */
package elvemex;

import java.nio.channels.SelectionKey;
import java.util.AbstractSet;
import java.util.Iterator;

final class SelectionKeySet extends AbstractSet<SelectionKey> {

    /**
     * Both arrays start with 1024 slots. The clone gives the second its own array of the same
     * length.
     */
    private SelectionKey[] firstKeys = new SelectionKey[1024];
    private SelectionKey[] secondKeys = firstKeys.clone();
    private boolean useFirst = true;
    private int firstCount;
    private int secondCount;

    @Override
    public boolean add(SelectionKey key) {
        return addKey(key);
    }

    /**
     * A null key is rejected with false. Duplicates are not checked, so one key can be stored
     * twice.
     */
    public boolean addKey(SelectionKey key) {
        if (key == null) {
            return false;
        }

        if (useFirst) {
            int nextCount = firstCount;
            firstKeys[nextCount] = key;
            firstCount = nextCount + 1;
            // Growing as soon as the array fills keeps a spare slot for the null terminator that
            // swapBuffers writes.
            if (firstCount == firstKeys.length) {
                growFirst();
            }
        } else {
            int nextCount = secondCount;
            secondKeys[nextCount] = key;
            secondCount = nextCount + 1;
            if (secondCount == secondKeys.length) {
                growSecond();
            }
        }
        return true;
    }

    private void growFirst() {
        int srcLen = firstKeys.length;
        // Doubles the capacity, 1024 to 2048 for example, and copies only the filled entries.
        int newLen = srcLen << 1;
        SelectionKey[] newKs = new SelectionKey[newLen];
        System.arraycopy(firstKeys, 0, newKs, 0, firstCount);
        firstKeys = newKs;
    }

    private void growSecond() {
        int srcLen = secondKeys.length;
        int newLen = srcLen << 1;
        SelectionKey[] newKs = new SelectionKey[newLen];
        System.arraycopy(secondKeys, 0, newKs, 0, secondCount);
        secondKeys = newKs;
    }

    /**
     * With 3 keys in firstKeys, this returns firstKeys with slot 3 set to null, and the next add
     * goes to secondKeys[0]. Entries left from earlier rounds past the null stay in the array.
     */
    SelectionKey[] swapBuffers() {
        SelectionKey[] keys;
        if (useFirst) {
            useFirst = false;
            keys = firstKeys;
            keys[firstCount] = null;
            secondCount = 0;
        } else {
            useFirst = true;
            keys = secondKeys;
            keys[secondCount] = null;
            firstCount = 0;
        }
        return keys;
    }

    @Override
    public int size() {
        // Counts only keys added since the last swap.
        return useFirst ? firstCount : secondCount;
    }

    @Override
    public boolean remove(Object o) {
        return false;
    }

    @Override
    public boolean contains(Object o) {
        return false;
    }

    @Override
    public Iterator<SelectionKey> iterator() {
        throw new UnsupportedOperationException();
    }
}
