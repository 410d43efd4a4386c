package elvemex;

/**
 * Static helpers for arrays.
 */
public final class ArrayUtils {

    /**
     * Returns an Object array of the given size, unchecked-cast to E[].
     *
     * @param size the size of the new array
     * @return a new array of the given size
     */
    public static <E> E[] newArray(int size) {
        @SuppressWarnings("unchecked")
        E[] result = (E[]) new Object[size];
        return result;
    }
}
