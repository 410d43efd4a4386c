/*
 * Adapts a JsonSerializer, a JsonDeserializer or both to a streaming TypeAdapter by going through
 * a ValueObject tree. SingleTypeFactory decides which types it applies to and builds an adapter
 * for each match, passing itself as the factory to skip. Whichever direction the user object lacks
 * is handled by a delegate adapter, fetched lazily from the JsonMapper. The lookup skips this
 * factory so that it does not return this same adapter again.
 */
package elvemex;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class TreeTypeAdapter<T> extends TypeAdapter<T> {
    private TypeAdapter<T> delegate;
    /**
     * Holds the serializer passed to the constructor; when it is null, writing goes to the
     * delegate.
     */
    private final JsonSerializer<T>
            typeAdapterFactory;
    private final JsonDeserializer<T>
            deserializer;
    private final JsonMapper context;
    private final TypeToken<T> typeToken;
    private final TypeAdapterFactory factory;

    TreeTypeAdapter(JsonSerializer<T> serializer,
                    JsonDeserializer<T> deserializer, JsonMapper context,
                    TypeToken<T> type, TypeAdapterFactory skipPast) {
        this.typeAdapterFactory = serializer;
        this.deserializer = deserializer;
        this.context = context;
        this.typeToken = type;
        this.factory = skipPast;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (deserializer == null) {
            return delegate ().read(in);
        }
        // The whole value is parsed into a tree first; a JSON null returns null without calling
        // the deserializer.
        ValueObject tree = Streams.parse(in);
        if (tree.isJsonNull()) {
            return null;
        }
        return deserializer.deserialize(tree, typeToken.getType(), context.deserializationContext);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (typeAdapterFactory == null) {
            delegate ().write(out, value);
            return;
        }
        // With a serializer present, null values are written as JSON null and never reach it.
        if (value == null) {
            out.nullValue();
            return;
        }
        ValueObject tree = typeAdapterFactory.serialize(value, typeToken.getType(), context.serializationContext);
        Streams.write(tree, out);
    }

    /**
     * Looked up on first use and then cached; it stays null until a direction the user object
     * lacks is needed.
     */
    private TypeAdapter<T> delegate() {
        TypeAdapter<T> d = delegate;
        return d != null
                ? d
                : (delegate = context.getDelegateAdapter(factory, typeToken));
    }

    /**
     * Matches only the exact type token, since matchRawType is false: a token for List<String>
     * does not match List<Integer> or a raw List.
     */
    public static TypeAdapterFactory newFactory(
            TypeToken<?> exactType, Object typeAdapter) {
        return new SingleTypeFactory(typeAdapter, exactType, false, null);
    }

    private static class SingleTypeFactory implements TypeAdapterFactory {
        private final TypeToken<?> typeToken;
        private final boolean matchRawType;
        private final Class<?> rawType;
        private final JsonSerializer<?> serializer;
        private final JsonDeserializer<?> deserializer;

        SingleTypeFactory(
                Object typeAdapter, TypeToken<?> typeToken,
                boolean matchRawType, Class<?> rawType) {
            this.serializer = typeAdapter instanceof JsonSerializer
                    ? (JsonSerializer<?>) typeAdapter
                    : null;
            this.deserializer = typeAdapter instanceof JsonDeserializer
                    ? (JsonDeserializer<?>) typeAdapter
                    : null;
            // The object must implement at least one of the two interfaces.
            Preconditions.checkArgument(serializer != null || deserializer != null);
            this.typeToken = typeToken;
            this.matchRawType = matchRawType;
            this.rawType = rawType;
        }

        @Override
        public <T> TypeAdapter<T> create(JsonMapper context, TypeToken<T> type) {
            // With no type token, rawType must be set, and any subtype of it matches.
            boolean matches = typeToken != null
                    ? typeToken.equals(type) || (matchRawType && typeToken.getType() == type.getRawType())
                    : rawType.isAssignableFrom(type.getRawType());
            return matches
                    ? new TreeTypeAdapter<T>((JsonSerializer<T>) serializer, (JsonDeserializer<T>) deserializer, context, type, this)
                    : null;
        }
    }
}
