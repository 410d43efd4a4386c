package elvemex;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Stores a Date as its epoch milliseconds and rebuilds it from a Long; any Date subclass is
 * accepted but always comes back as a plain Date.
 */
public final class DateTypeAdapter implements ObjectConverter, ConverterFactory {
    @Override
    public final Object serialize(Object value) {
        long time = ((Date) value).getTime();
        return time;
    }

    @Override
    public final Object deserialize(Object value, Type type) {
        // The stored value must be a Long; an Integer or null fails here with a cast or null
        // error.
        Date date = new Date(((Long) value).longValue());
        return date;
    }

    @Override
    public final boolean supports(Class<?> aClass) {
        return Date.class.isAssignableFrom(aClass);
    }
}
