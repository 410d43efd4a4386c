/*
 * Integer helpers for power-of-two sizing and overflow-aware range checks.
 */
package elvemex;

public final class MathUtil {

    private MathUtil() {
    }

    public static int roundUpToPowerOfTwo(int i) {
        assert i > Integer.MIN_VALUE && i < (1 << 30);
        // For 5, i-1=4 has 29 leading zeros, which gives 1<<3=8; exact powers stay unchanged.
        return 1 << (32 - Integer.numberOfLeadingZeros(i - 1));
    }


    public static boolean isOutOfRange(int index, int size, int arrayLimit) {
        int allLimit = index + size;
        // Any negative operand, including an index+size that overflowed, sets the sign bit of the
        // OR.
        return ((index | size | allLimit | (arrayLimit - allLimit)) < 0);
    }
}
