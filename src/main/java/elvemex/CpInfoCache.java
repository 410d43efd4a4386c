package elvemex;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The last CP relation loaded for each user in the room, so seats can draw it without a request.
 */
public class CpInfoCache {
    private static final ConcurrentHashMap<String, SongCacheEntry> CACHE = new ConcurrentHashMap<>();

    public static void put(String accid, SongCacheEntry cpInfo) {
        if (accid != null && cpInfo != null) {
            CACHE.put(accid, cpInfo);
        }
    }

    public static SongCacheEntry get(String accid) {
        return accid == null ? null : CACHE.get(accid);
    }
}
