/*
 * Stores up to ten int values in fixed slots, with a bit mask recording which slots were set, so a
 * stored zero differs from an unset slot. Values are written with set, read with has/get or the
 * per-slot getters that fall back to a default, and merged from another instance with copyFrom.
 */
package elvemex;

import java.util.Arrays;

/**
 *  按位取值
 */
final class BitmaskIntArray {
    private final int[] slots = new int[10];
    private int mask;

    void reset() {
        mask = 0;
        Arrays.fill(slots, 0);
    }

    BitmaskIntArray set(int slot, int value) {
        // A slot outside 0..9 is ignored without error and the mask stays unchanged.
        if (slot >= 0 && slot < slots.length) {
            mask |= (1 << slot);
            slots[slot] = value;
        }
        return this;
    }

    boolean has(int slot) {
        return (mask & (1 << slot)) != 0;
    }

    int get(int slot) {
        return slots[slot];
    }

    int size() {
        return Integer.bitCount(mask);
    }

    int getSlot1() {
        return (mask & 1 << 1) != 0 ? slots[1] : -1;
    }

    int getSlot4(int defaultValue) {
        return (mask & 1 << 4) != 0 ? slots[4] : defaultValue;
    }

    int getSlot5(int defaultValue) {
        return (mask & 1 << 5) != 0 ? slots[5] : defaultValue;
    }

    int getSlot7() {
        return (mask & 1 << 7) != 0 ? slots[7] : 65535;
    }

    void copyFrom(BitmaskIntArray src) {
        for (int i = 0, len = slots.length; i < len; i++) {
            if (src.has(i)) {
                set(i, src.get(i));
            }
        }
    }
}
