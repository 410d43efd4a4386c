/*
 * Wraps one non-null value as a Glide resource: get returns it, its size always counts as 1, and
 * recycle releases nothing.
 */
package elvemex;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class ValueResource<T> implements Resource<T> {
  protected final T value;

  public ValueResource(T value) {
    this.value = Preconditions.checkNotNull(value);
  }

  @Override
  public Class<T> getResourceClass() {
    // Unchecked cast that reports the value's runtime class, which may be a subclass of T.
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
