/*
 * Serializes Collection types: create checks the raw type, finds an adapter for the element type
 * and a constructor for the collection, and hands both to CollectionTypeAdapter, which reads a
 * JSON array into a new collection element by element and writes a collection back as an array.
 * JSON null and a null collection map to each other in both directions.
 */
package elvemex;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Adapt a homogeneous collection of objects.
 */
public final class CollectionTypeAdapterFactory implements TypeAdapterFactory {
    private final ConstructorConstructor constructorConstructor;

    public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    // we don't define a type parameter for the delegate; types are taken at runtime
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Type type = typeToken.getType();

        Class<? super T> rawType = typeToken.getRawType();
        // Any non-Collection raw type gets null here; a Map, for example, is not a Collection and
        // is declined.
        if (!Collection.class.isAssignableFrom(rawType)) {
            return null;
        }

        Type elementType = GsonTypes.getCollectionElementType(type, rawType);
        TypeAdapter<?> elementTypeAdapter = gson.getAdapter(TypeToken.get(elementType));
        ObjectConstructor<T> constructor = constructorConstructor.get(typeToken);

        @SuppressWarnings({"unchecked", "rawtypes"})
        // create() doesn't define a type parameter
        TypeAdapter<T> result = new CollectionTypeAdapter(gson, elementType, elementTypeAdapter, constructor);
        return result;
    }

    private static final class CollectionTypeAdapter<E> extends TypeAdapter {
        private final TypeAdapter<E> elementTypeAdapter;
        private final ObjectConstructor<? extends Collection<E>> collectionCreator;

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            writeCollection(out, (Collection<E>) value);
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            return readCollection(in);
        }

        public CollectionTypeAdapter(Gson context, Type elementType,
                                     TypeAdapter<E> elementTypeAdapter,
                                     ObjectConstructor<? extends Collection<E>> collectionCreator) {
            // Element reads and writes go through this wrapper, built from the passed adapter and
            // elementType, not through the passed adapter directly.
            this.elementTypeAdapter =
                    new TypeAdapterRuntimeTypeWrapper<E>(context, elementTypeAdapter, elementType);
            this.collectionCreator = collectionCreator;
        }

        public Collection<E> readCollection(JsonReader in) throws IOException {
            // peek does not consume, so nextNull is needed to move past the null token before
            // returning null.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // A fresh collection per read, so an empty array gives an empty collection; beginArray
            // throws if the token is neither null nor an array start.
            Collection<E> collection = collectionCreator.construct();
            in.beginArray();
            while (in.hasNext()) {
                E instance = elementTypeAdapter.read(in);
                // Added in array order; whether duplicates survive depends on the collection the
                // constructor builds.
                collection.add(instance);
            }
            in.endArray();
            return collection;
        }

        public void writeCollection(JsonWriter out, Collection<E> collection) throws IOException {
            if (collection == null) {
                out.nullValue();
                return;
            }

            out.beginArray();
            for (E element : collection) {
                elementTypeAdapter.write(out, element);
            }
            out.endArray();
        }
    }
}
