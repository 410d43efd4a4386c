/*
 * LRU cache of resources keyed by Glide Key. Each entry is weighed by the resource's own size, and
 * evicted resources are reported to an optional removal listener. trimToSize(int) treats its
 * argument as a level.
 */
package elvemex;

import android.annotation.SuppressLint;

import com.bumptech.glide.load.Key;

public class LruResourceCache extends LruCache2<Key, Resource2<?>> implements MemoryCache {

    private MemoryCache.ResourceRemovedListener listener;

    public LruResourceCache(long size) {
        super(size);
    }

    @Override
    public Resource2 get(Key key) {
        return super.get(key);
    }

    @Override
    public void setRemovedListener(MemoryCache.ResourceRemovedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemEvicted(Key key, Resource2<?> item) {
        // Evictions are silently skipped when no listener is set or the item is null.
        if (this.listener != null && item != null) {
            this.listener.onResourceRemoved(item);
        }

    }

    @Override
    protected int getSize(Resource2<?> item) {
        // A null item falls back to the superclass's size for null.
        return item == null ? super.getSize(null) : item.getSize();
    }

    @Override
    @SuppressLint("InlinedApi")
    public void trimToSize(int size) {
        // Levels of 40 or more empty the cache. Levels from 20 to 39, or exactly 15, halve it, and
        // other levels change nothing.
        if (size >= 40) {
            clear();
        } else if (size >= 20 || size == 15) {
            // The long argument calls the inherited long overload, not this method; for example, a
            // current size of 1000 trims to 500.
            trimToSize(getCurrentSize() / 2L);
        }

    }
}
