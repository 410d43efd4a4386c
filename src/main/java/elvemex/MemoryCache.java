package elvemex;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

/**
 * Contract for a resource memory cache keyed by Glide keys, whose listener is told when a resource
 * is removed.
 */
public interface MemoryCache {
    interface ResourceRemovedListener {
        void onResourceRemoved(Resource<?> removed);
    }

    void setRemovedListener(ResourceRemovedListener listener);

    void trim(int level);

    void clearMemory();

    Resource<?> put(Key key, Resource<?> rs);

    Resource<?> get(Key key);
}
