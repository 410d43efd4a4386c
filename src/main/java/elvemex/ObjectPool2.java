package elvemex;

import java.util.Queue;

/**
 * Maintains a pool of at most 20 objects.
 *
 * @param <T> The type of {@link Poolable} that will be stored in the pool.
 */
abstract class ObjectPool2<T extends Poolable> {
  private final Queue<T> pool = com.bumptech.glide.util.Util.createQueue(20);

  T acquire() {
    T result = pool.poll();
    if (result == null) {
      result = create();
    }
    return result;
  }

  abstract T create();

  /**
   * Once 20 instances are held, further released instances are dropped instead of queued.
   */
  public void release(T instance) {
    if (pool.size() < 20) {
      pool.offer(instance);
    }
  }
}
