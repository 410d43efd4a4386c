/*
 * Lets Gson use the adapter named in a class's @JsonAdapter annotation. create checks only the raw
 * class of the requested type. If the annotation names a TypeAdapter, it is built directly. If it
 * names a TypeAdapterFactory, that factory is built and asked for an adapter for the same type.
 * Any other class throws, and a non-null result is wrapped with nullSafe.
 */
package elvemex;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

public final class JsonAdapterAnnotationFactory implements TypeAdapterFactory {
  private final ConstructorConstructor constructorFactory;

  public JsonAdapterAnnotationFactory(ConstructorConstructor constructorFactory) {
    this.constructorFactory = constructorFactory;
  }

  @SuppressWarnings("unchecked")
  @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> targetType) {
    JsonAdapter annotation = targetType.getRawType().getAnnotation(JsonAdapter.class);
    if (annotation == null) {
      // Returning null tells Gson this factory does not handle the type, so Gson moves on to the
      // next registered factory.
      return null;
    }
    return (TypeAdapter<T>) createAdapterFromAnnotation(constructorFactory, gson, targetType, annotation);
  }

  static TypeAdapter<?> createAdapterFromAnnotation(ConstructorConstructor constructorFactory,
      Gson gson, TypeToken<?> targetType, JsonAdapter annotation) {
    Class<?> adapterClass = annotation.value();

    final TypeAdapter<?> typeAdapter;
    if (TypeAdapter.class.isAssignableFrom(adapterClass)) {
      // The adapter or factory instance comes from ConstructorConstructor, built from the class
      // the annotation names.
      typeAdapter = (TypeAdapter<?>) constructorFactory.get(TypeToken.get(adapterClass)).construct();
    } else if (TypeAdapterFactory.class.isAssignableFrom(adapterClass)) {
      typeAdapter = ((TypeAdapterFactory) constructorFactory.get(TypeToken.get(adapterClass)).construct()).create(gson, targetType);
    } else {
      throw new IllegalArgumentException("@JsonAdapter value must be TypeAdapter or TypeAdapterFactory reference.");
    }

    // A factory may return null, and that null is passed through unwrapped. nullSafe writes JSON
    // null for a null value and reads JSON null as null without calling the wrapped adapter.
    return (typeAdapter != null) ? typeAdapter.nullSafe() : null;
  }
}
