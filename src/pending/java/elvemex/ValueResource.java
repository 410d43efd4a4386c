package elvemex;

/**
 * Wraps a value that must not be null. Size always counts as one, and recycling releases nothing.
 */
public class ValueResource<T> implements Resource2<T> {
  protected final T value;

  public ValueResource(T value) {
    this.value = TransformationUtils2.checkNotNull(value);
  }

  @Override
  public Class<T> getResourceClass() {
    return (Class<T>) value.getClass();
  }

  @Override
  public final T get() {
    return value;
  }

  @Override
  public final int getSize() {
    return 1;
  }

  @Override
  public void recycle() {
    // Do nothing.
  }
}
