package elvemex;

import java.lang.reflect.Field;

/** Reflection on {@link java.lang.reflect.Field}. */
public final class ReflectedField {
  private final Field reflectedField;
  /** Create a new {@code ReflectedField} wrapping a field. */
  public ReflectedField(Field field) {
    // Rejects a null field at construction, so the wrapped field is never null.
    Preconditions.checkNotNull(field);
    this.reflectedField = field;
  }
}
