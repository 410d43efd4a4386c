/*
 * Finds fromValue(int) on the target class by reflection on first use and caches the Method. A
 * missing method or a failed call surfaces as an AssertionError. Two adapters are equal, and hash
 * alike, when they wrap the same class.
 */
package elvemex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Converts integers to values of E through its static fromValue(int) method.
 */
final class IntEnumAdapter<E extends IntValueHolder> extends ValueEnumAdapter<E> {
    private final Class<E> enumClass;
    private Method cachedMethod;

    IntEnumAdapter(Class<E> enumClass) {
        super(enumClass);
        this.enumClass = enumClass;
    }

    private Method lookupFromValueMethod() {
        if (cachedMethod != null) {
            return cachedMethod;
        }

        try {
            // getMethod finds only public methods, inherited ones included.
            return (cachedMethod = enumClass.getMethod("fromValue", int.class));
        } catch (NoSuchMethodException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected E fromValue(int value) {
        try {
            Method method = lookupFromValueMethod();
            // The method is invoked with a null receiver, as a static call; any exception that
            // fromValue throws arrives wrapped in InvocationTargetException.
            return (E) method.invoke(null, value);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof IntEnumAdapter
                && ((IntEnumAdapter<?>) obj).enumClass == enumClass;
    }

    @Override
    public int hashCode() {
        return enumClass.hashCode();
    }
}
