/*
 * Recovers a generic type argument at run time from the declared superclass of a subclass.
 */
package elvemex;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Keeps a generic type for a JSON mapper: subclass it anonymously, as in
 * {@code new TypeReference<List<X>>(){}.getType()}.
 */
public abstract class TypeReference<T> {

    public Type getType() {
        // The subclass must name TypeReference with its argument directly; otherwise
        // getGenericSuperclass returns a plain Class and this cast throws.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
