/*
 * Decides which classes and fields Gson leaves out, using a modifier mask, Since/Until version
 * bounds, Expose, rules for inner, anonymous and local classes, and one strategy list per
 * direction. As a TypeAdapterFactory, create checks the raw type once for each direction. If
 * either direction is excluded, it wraps Gson's next adapter in one that writes null or skips the
 * value for that direction. excludeField uses the same settings and adds the modifier, synthetic
 * and Expose checks.
 */
package elvemex;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

public final class GsonExcluder implements Cloneable, TypeAdapterFactory {

    public static final GsonExcluder DEFAULT = new GsonExcluder();
    /**
     * The value -1.0 turns off all Since/Until checks; any other value is compared with those
     * annotations.
     */
    private double version = -1.0;
    /**
     * A field that carries any of these bits is excluded, so transient and static fields are
     * skipped by default.
     */
    private int modifiers = Modifier.TRANSIENT | Modifier.STATIC;
    private boolean serializeInnerClasses = true;
    private boolean requireExpose;
    private List<ExclusionStrategy> serializationStrategies = Collections.emptyList();
    private List<ExclusionStrategy> deserializationStrategies = Collections.emptyList();

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Object.clone copies fields shallowly, so a copy shares both strategy lists with this
     * instance. The class is Cloneable, so the catch cannot run; it only turns the checked
     * exception into an error.
     */
    protected GsonExcluder copy() {
        try {
            return (GsonExcluder) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public <T> TypeAdapter<T> create(
            final Gson gson, final TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();

        final boolean serialize = excludeClass(rawType, true);
        final boolean deserialize = excludeClass(rawType, false);

        // Returning null tells Gson this factory does not handle the type, so the next factory is
        // used and no wrapper is made.
        if (!serialize && !deserialize) {
            return null;
        }

        return new TypeAdapter<T>() {
            /** Created lazily on first use. */
            private TypeAdapter<T> delegate;

            @Override
            public T read(JsonReader in) throws IOException {
                // Skipping consumes the whole JSON value, so the reader stays lined up with the
                // next token.
                if (deserialize) {
                    in.skipValue();
                    return null;
                }
                return getDelegate().read(in);
            }

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (serialize) {
                    out.nullValue();
                    return;
                }
                getDelegate().write(out, value);
            }

            // The delegate is looked up on first use and then cached. Passing this factory makes
            // Gson skip it, so the wrapper never gets itself back.
            private TypeAdapter<T> getDelegate() {
                TypeAdapter<T> delegate = this.delegate;
                return delegate != null
                        ? delegate
                        : (this.delegate = gson.getDelegateAdapter(GsonExcluder.this, type));
            }
        };
    }

    public boolean excludeField(Field field, boolean serialize) {
        if ((modifiers & field.getModifiers()) != 0) {
            return true;
        }

        // With version 1.5, @Since(2.0) fails because 2.0 > 1.5, and @Until(1.5) fails because 1.5
        // <= 1.5. So Since is inclusive and Until is exclusive.
        if (version != -1.0
                && !isValidVersion(field.getAnnotation(Since.class), field.getAnnotation(Until.class))) {
            return true;
        }

        if (field.isSynthetic()) return true;

        if (requireExpose) {
            Expose annotation = field.getAnnotation(Expose.class);
            // A field without @Expose is always skipped, while @Expose(serialize = false) is
            // skipped only when serializing.
            if (annotation == null || (serialize ? !annotation.serialize() : !annotation.deserialize())) {
                return true;
            }
        }

        if (!serializeInnerClasses && isInnerClass(field.getType())) {
            return true;
        }

        if (isAnonymousOrLocal(field.getType())) {
            return true;
        }

        List<ExclusionStrategy> list = serialize ? serializationStrategies : deserializationStrategies;
        // FieldAttributes is built only when at least one strategy exists, and the first strategy
        // that returns true excludes the field.
        if (!list.isEmpty()) {
            FieldAttributes fieldAttributes = new FieldAttributes(field);
            for (ExclusionStrategy configuration : list) {
                if (configuration.shouldSkipField(fieldAttributes)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean excludeClass(Class<?> clazz, boolean serialize) {
        if (version != -1.0
                && !isValidVersion(clazz.getAnnotation(Since.class), clazz.getAnnotation(Until.class))) {
            return true;
        }

        if (!serializeInnerClasses && isInnerClass(clazz)) {
            return true;
        }

        if (isAnonymousOrLocal(clazz)) {
            return true;
        }

        List<ExclusionStrategy> list = serialize ? serializationStrategies : deserializationStrategies;
        for (ExclusionStrategy exclusionStrategy : list) {
            if (exclusionStrategy.shouldSkipClass(clazz)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Enum constants with their own bodies are anonymous subclasses of their enum, and the Enum
     * check keeps them from being excluded.
     */
    private boolean isAnonymousOrLocal(Class<?> clazz) {
        return !Enum.class.isAssignableFrom(clazz)
                && (clazz.isAnonymousClass() || clazz.isLocalClass());
    }

    private boolean isInnerClass(Class<?> clazz) {
        return clazz.isMemberClass() && !isStatic(clazz);
    }

    private boolean isStatic(Class<?> clazz) {
        return (clazz.getModifiers() & Modifier.STATIC) != 0;
    }

    private boolean isValidVersion(Since since, Until until) {
        return isValidSince(since) && isValidUntil(until);
    }

    private boolean isValidSince(Since annotation) {
        return annotation == null || !(annotation.value() > version);
    }

    private boolean isValidUntil(Until annotation) {
        return annotation == null || !(annotation.value() <= version);
    }
}
