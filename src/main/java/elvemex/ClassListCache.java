/*
 * Caches lists of classes under a key made of three classes. A lock guards the ArrayMap, and one
 * lookup key is reused between get calls to save allocations.
 */
package elvemex;

import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ClassListCache {
    // 复用的查找用 key，避免每次查找都新建对象
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<MultiClassKey>();
    private final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<MultiClassKey, List<Class<?>>>();

    public List<Class<?>> get(Class<?> firstClass, Class<?> secondClass, Class<?> thirdClass) {
        // getAndSet(null) hands the shared key to only one thread at a time; a concurrent caller
        // sees null and builds its own key, so no key is rewritten in the middle of a lookup.
        MultiClassKey key = this.reusableKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(firstClass, secondClass, thirdClass);
        } else {
            key.setClasses(firstClass, secondClass, thirdClass);
        }

        List classes;
        synchronized(this.cache) {
            classes = this.cache.get(key);
        }

        this.reusableKey.set(key);
        // ArrayMap.get gives null when the triple has no entry, so a miss returns null.
        return classes;
    }

    public void put(Class<?> firstClass, Class<?> secondClass, Class<?> thirdClass, List<Class<?>> classes) {
        synchronized(this.cache) {
            // A new key is stored here because the reusable key is later rewritten through
            // setClasses by get, and a stored key must keep its classes.
            this.cache.put(new MultiClassKey(firstClass, secondClass, thirdClass), classes);
        }
    }
}
