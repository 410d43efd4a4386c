/*
 * Returns its argument unchanged, null included. The class has no instances.
 */
package elvemex;

/**
 * The store that a flow really uses for a configured one: the configured store itself.
 */
public final class StoreResolver {

    private StoreResolver() {
    }

    public static CacheStore resolve(CacheStore store) {
        return store;
    }
}
