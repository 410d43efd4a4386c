/*
 * Converts enums to and from their constant names: serialize returns name(), and deserialize looks
 * that name up in the given enum class.
 */
package elvemex;

import java.lang.reflect.Type;

public final class EnumJsonConverter implements ObjectConverter, ConverterFactory {
    @Override
    public final Object serialize(Object obj) {
        return ((Enum) obj).name();
    }

    @Override
    public final Object deserialize(Object obj, Type type) {
        // Throws IllegalArgumentException when the text matches no constant of the enum.
        return Enum.valueOf((Class) type, obj.toString());
    }

    @Override
    public final boolean supports(Class<?> cls) {
        return Enum.class.isAssignableFrom(cls);
    }
}
