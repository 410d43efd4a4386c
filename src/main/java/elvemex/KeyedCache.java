/*
 * Caches SongCacheEntry values in a static map with keys scoped by the current account ID, e.g.
 * key "42" under account "7" is stored as "7-42".
 */
package elvemex;

import java.util.LinkedHashMap;

public class KeyedCache {
    private static final LinkedHashMap<String, SongCacheEntry> cache = new LinkedHashMap<>();

    public static SongCacheEntry get(String key) {
        key = AppParams.getAccountId() + "-" + key;
        return cache.get(key);
    }

    public static void put(String key, SongCacheEntry info) {
        key = AppParams.getAccountId() + "-" + key;
        cache.put(key, info);
    }

    public static void clear() {
        cache.clear();
    }
}
