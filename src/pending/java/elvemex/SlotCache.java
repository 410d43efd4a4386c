package elvemex;

import android.util.SparseArray;

import core.cache.key.CacheKey;

/**
 * Caches slots by int key. The first slot ever obtained is held in fastSlot, and every later one
 * goes into the SparseArray.
 */
public class SlotCache<T extends SlotCache.Slot> {

  public interface Loader<T extends Slot> {
    T load(int key);
  }

  public interface Slot {
    int getKey();

    void bind(SlotListener listener);
  }

  public final Loader<T> loader;
  public final SparseArray<T> slots = new SparseArray<>();
  // the first slot is kept here for a lookup without the array
  public volatile T fastSlot;

  public SlotCache(Loader<T> loader) {
    this.loader = loader;
  }

  /**
   * The loader runs outside the lock, so two callers may load the same key concurrently; each
   * result is stored and bound separately.
   */
  public T obtain(CacheKey key, SlotListener l) {
    T slot = loader.load(key.id);
    synchronized (this) {
      // Once set, fastSlot is never replaced, so a second obtain for the fastSlot's key puts a new
      // slot into the array, and lookup still returns the first one.
      if (fastSlot == null) {
        fastSlot = slot;
      }
      else {
        slots.put(key.id, slot);
      }
      if (l != null) {
        slot.bind(l);
      }
      return slot;
    }
  }

  public T lookup(CacheKey key, SlotListener l) {
    int k = key.id;
    T slot = null;
    synchronized (this) {
      if (fastSlot != null && fastSlot.getKey() == k) {
        slot = fastSlot;
      }
    }
    // A miss on fastSlot falls back to the SparseArray under the lock; null is returned when
    // neither holds the key.
    if (slot == null) {
      synchronized (this) {
        return slots.get(k);
      }
    } else {
      return slot;
    }
  }
}
