/*
 * Lookup between the nine primitive classes, void included, and their wrapper classes, built once
 * in the static block and then held read-only.
 */
package elvemex;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PrimitiveTypes {

    private static final Map<Class<?>, Class<?>> primitiveToWrapper;
    private static final Map<Class<?>, Class<?>> wrapperToPrimitive;

    private static void register(Map<Class<?>, Class<?>> primitiveToWrapper, Map<Class<?>, Class<?>> wrapperToPrimitive, Class<?> primitiveClass, Class<?> wrapperClass) {
        primitiveToWrapper.put(primitiveClass, wrapperClass);
        wrapperToPrimitive.put(wrapperClass, primitiveClass);
    }

    static {
        // A capacity of 16 keeps nine entries under the 0.75 resize threshold of 12, so the maps
        // never rehash while filling.
        Map<Class<?>, Class<?>> primitiveToWrapperMap = new HashMap<Class<?>, Class<?>>( 16 );
        Map<Class<?>, Class<?>> wrapperToPrimitiveMap = new HashMap<Class<?>, Class<?>>( 16 );
        register(primitiveToWrapperMap, wrapperToPrimitiveMap, boolean.class, Boolean.class);
        register(primitiveToWrapperMap, wrapperToPrimitiveMap, byte.class, Byte.class);
        register(primitiveToWrapperMap, wrapperToPrimitiveMap, char.class, Character.class);
        register(primitiveToWrapperMap, wrapperToPrimitiveMap, double.class, Double.class);
        register(primitiveToWrapperMap, wrapperToPrimitiveMap, float.class, Float.class);
        register(primitiveToWrapperMap, wrapperToPrimitiveMap, int.class, Integer.class);
        register(primitiveToWrapperMap, wrapperToPrimitiveMap, long.class, Long.class);
        register(primitiveToWrapperMap, wrapperToPrimitiveMap, short.class, Short.class);
        register(primitiveToWrapperMap, wrapperToPrimitiveMap, void.class, Void.class);
        // Wrapped as unmodifiable once filled, so the shared static maps cannot change afterwards.
        primitiveToWrapper = Collections.unmodifiableMap(primitiveToWrapperMap);
        wrapperToPrimitive = Collections.unmodifiableMap(wrapperToPrimitiveMap);
    }

    /**
     * True only for the primitive Class keys such as int.class; Integer.class, String.class or a
     * generic Type give false.
     */
    public static boolean isPrimitive(Type type) {
        return primitiveToWrapper.containsKey( type );
    }

    /**
     * Maps a primitive to its wrapper, so int.class becomes Integer.class, and returns any other
     * class, wrappers included, unchanged. The argument first passes through
     * Preconditions.checkNotNull.
     */
    @SuppressWarnings( "unchecked" )
    public static <T> Class<T> wrap(final Class<T> type) {
        Class<?> wrapped = primitiveToWrapper.get( Preconditions.checkNotNull( type ) );
        return (Class<T>) ((wrapped == null) ? type : wrapped);
    }
}
