/*
 * Delegates entirely to KeyedCache.clear, so everything cached there is gone afterwards.
 */
package elvemex;

/**
 * Drops, when the main screen closes, the process-wide caches of the session that no other owner
 * clears: the CP statuses of the users met (KeyedCache).
 */
public class CacheCleaner {

    public static void cleanup() {
        KeyedCache.clear();
    }
}
