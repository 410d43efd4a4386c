package elvemex;

import com.bumptech.glide.load.Key;

/**
 * Cache of decoded resources keyed by Glide Key; the listener is told when an entry is removed.
 */
public interface MemoryCache {
    interface ResourceRemovedListener {
        void onResourceRemoved(Resource2<?> removed);
    }

    void setRemovedListener(ResourceRemovedListener listener);

    void trim(int level);

    void clearMemory();

    /**
     * Returns a resource previously stored under the key, if any.
     */
    Resource2<?> put(Key key, Resource2<?> rs);

    Resource2<?> get(Key key);
}
