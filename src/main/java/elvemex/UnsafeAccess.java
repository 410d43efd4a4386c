/*
 * Obtains the JVM's sun.misc.Unsafe singleton reflectively and exposes it with a helper for field
 * offsets. It also records whether getAndSetObject exists on this runtime, so callers can check
 * the flag before relying on it.
 */
package elvemex;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public class UnsafeAccess {
    public static final Unsafe UNSAFE;
    public static boolean hasGetAndSetObject = true;

    static {
        try {
            final Field theUnsafeInstance = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafeInstance.setAccessible(true);
            UNSAFE = (Unsafe) theUnsafeInstance.get(null);
        } catch (Exception e) {
            hasGetAndSetObject = false;
            // Rethrowing makes class initialisation fail, so any later access to UnsafeAccess
            // raises an error rather than seeing a null UNSAFE.
            throw new RuntimeException(e);
        }

        try {
            Unsafe.class.getMethod("getAndSetObject", Object.class, long.class, Object.class);
        } catch (Exception e) {
            hasGetAndSetObject = false;
        }
    }

    /**
     * Wraps the checked NoSuchFieldException as unchecked; the offset is only valid with UNSAFE on
     * instances of clazz.
     */
    public static long fieldOffset(Class<?> clazz, String fieldName) {
        try {
            return UNSAFE.objectFieldOffset(clazz.getDeclaredField(fieldName));
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
}
