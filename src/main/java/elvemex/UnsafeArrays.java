/*
 * Gives plain, ordered and volatile Unsafe access to Object[] slots addressed by raw byte offsets.
 */
package elvemex;

/**
 * A volatile operation equivalent to: Element = elements[arrayIndex]
 * An ordered operation equivalent to: elements[arrayIndex] = Element
 */
@SuppressWarnings("unchecked")
public final class UnsafeArrays
{
    public static int indexShift = 0;
    static {
        // indexShift is the log2 of the reference slot size, so slot i sits at baseOffset + (i <<
        // indexShift). For example, i = 5 with 4-byte slots is baseOffset + 20. Any other slot
        // size makes class loading fail.
        final int scale = UnsafeAccess.UNSAFE.arrayIndexScale(Object[].class);
        if (4 == scale) {
            indexShift = 2;
        }
        else if (8 == scale) {
            indexShift = 3;
        }
        else {
            throw new IllegalStateException("Unknown pointer size");
        }
    }

    public static final long baseOffset = UnsafeAccess.UNSAFE.arrayBaseOffset(Object[].class);
    public static <E> void setElement(E[] buffer, long offset, E e) {
        UnsafeAccess.UNSAFE.putObject(buffer, offset, e);
    }

    public static <E> void setElementOrdered(E[] buffer, long offset, E e) {
        UnsafeAccess.UNSAFE.putOrderedObject(buffer, offset, e);
    }

    public static <E> E getElementVolatile(E[] buffer, long offset) {
        return (E)UnsafeAccess.UNSAFE.getObjectVolatile(buffer, offset);
    }

}
