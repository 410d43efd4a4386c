/*
 * Converter that returns every value unchanged, with or without a generic type. It reports support
 * only for types that TypeUtils.isSimpleType accepts.
 */
package elvemex;

import java.lang.reflect.Type;

public final class IdentityConverter implements ObjectConverter, ConverterFactory {
    @Override
    public final Object convert(Object object) {
        return object;
    }


    @Override
    public final Object convert(Object object, Type genericType) {
        return object;
    }


    @Override
    public final boolean supportsType(Class<?> type) {
        return TypeUtils.isSimpleType(type);
    }
}
