/*
 * Wraps an IBinder so that equality and hashing follow the wrapped binder, so two wrappers of the
 * same binder act as one key.
 */
package elvemex;

import android.os.IBinder;

class BinderWrapper implements BinderInterface {
  private final IBinder binder;

  BinderWrapper(IBinder binder) {
    this.binder = binder;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof BinderWrapper && ((BinderWrapper) other).binder.equals(binder);
  }

  @Override
  public int hashCode() {
    return binder.hashCode();
  }
}
