/*
 * Converts collections for JSON. serialize turns any Iterable into a new ArrayList whose values
 * pass through ValueConverter.convert. deserialize accepts only input whose class is exactly the
 * one it tests, builds the target collection with createCollection and converts each element to
 * the first type argument with JsonUtils2.convert.
 */
package elvemex;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * Converts between collections and JSON arrays.
 */
public final class CollectionAdapter implements ObjectConverter, ConverterFactory {

    @Override
    public final boolean supports(Class<?> clazz) {
        return Collection.class.isAssignableFrom(clazz);
    }

    @Override
    public final Object serialize(Object obj) {
        List<Object> list = new ArrayList<Object>();
        for (Object object : (Iterable<?>) obj) {
            list.add(ValueConverter.convert(object));
        }
        return list;
    }

    @Override
    public final Object deserialize(Object obj, Type value) {
        Collection<Object> list = null;

        // The class match is exact, so subclasses are not accepted; any other input leaves list
        // null, and null is returned.
        if (obj.getClass().equals(org.json.alipay.a.class)) {
            Class<?> valueClass = TypeUtils.toRawClass(value);
            org.json.alipay.a jSONArray = (org.json.alipay.a) obj;
            list = createCollection(valueClass, value);
            // A raw target type such as Collection.class has no element type to convert to, so it
            // is rejected.
            if (value instanceof ParameterizedType) {
                Type filedType = ((ParameterizedType) value).getActualTypeArguments()[0];
                for (int i = 0; i < jSONArray.a(); i++) {
                    Object object = jSONArray.a(i);
                    Object collectionItem = JsonUtils2.convert(object, filedType);
                    list.add(collectionItem);
                }
            } else {
                throw new IllegalArgumentException("Does not support the implement for generics.");
            }
        }

        return list;
    }

    /**
     * Checks run in a fixed order and the first class the target can hold wins. Set gives HashSet,
     * SortedSet gives TreeSet and List gives ArrayList; Collection itself gives HashSet, because
     * HashSet is tested before ArrayList.
     */
    public static Collection<Object> createCollection(Class<?> clazz, Type valueType) {
        // AbstractCollection is matched by identity first, since it is a supertype of HashSet and
        // would otherwise get a HashSet.
        if (clazz == AbstractCollection.class) {
            return new ArrayList<Object>();
        }

        if (clazz.isAssignableFrom(HashSet.class)) {
            return new HashSet<Object>();
        }

        if (clazz.isAssignableFrom(LinkedHashSet.class)) {
            return new LinkedHashSet<Object>();
        }

        if (clazz.isAssignableFrom(TreeSet.class)) {
            return new TreeSet<Object>();
        }

        if (clazz.isAssignableFrom(ArrayList.class)) {
            return new ArrayList<Object>();
        }

        // EnumSet needs its element class, which is taken from the first type argument.
        if (clazz.isAssignableFrom(EnumSet.class)) {
            Type itemType;
            if (valueType instanceof ParameterizedType) {
                itemType = ((ParameterizedType) valueType).getActualTypeArguments()[0];
            } else {
                itemType = Object.class;
            }

            return (Collection) EnumSet.noneOf((Class) itemType);
        }

        // Any other target must be a concrete class with a no-argument constructor; a failure is
        // rethrown as IllegalArgumentException naming the class.
        try {
            return (Collection<Object>) clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("create instane error, class " + clazz.getName());
        }
    }
}
