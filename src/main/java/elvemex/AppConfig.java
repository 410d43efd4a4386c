/*
 * Holds one process-wide instance that owns three cache stores. Each store comes from
 * ConfigProvider's default config, or from the matching DefaultConfig default when that returns
 * null. getInstance creates and publishes the instance lazily with a compare-and-set loop. The
 * only public way to reach a store is getSecondStore, which passes the second store through
 * StoreResolver.resolve. The static restricted flag does not depend on the instance.
 */
package elvemex;

import java.util.concurrent.atomic.AtomicReference;

public final class AppConfig {
    private static final AtomicReference<AppConfig> instance = new AtomicReference<>();

    /** While true, no popup is dispatched over the current screen (DispatchManager). */
    public static volatile boolean restricted;

    private final CacheStore firstStore;
    private final CacheStore secondStore;
    private final CacheStore thirdStore;

    /**
     * Two threads may each build an instance at the same time; only one compareAndSet succeeds,
     * and the loser loops and then returns the winner's instance.
     */
    private static AppConfig getInstance() {
        while (true) {
            AppConfig c = instance.get();
            if (c != null) {
                return c;
            }

            c = new AppConfig();
            if (instance.compareAndSet(null, c)) {
                return c;
            }

            // Releases the stores of the instance that lost the race, since that instance is never
            // published.
            c.release();
        }
    }

    private AppConfig() {
        DefaultConfig config = ConfigProvider.get().getDefaultConfig();

        CacheStore firstStore = config.getFirstStore();
        this.firstStore = firstStore != null ? firstStore
                : DefaultConfig.defaultFirstStore();
        CacheStore secondStore = config.getSecondStore();
        this.secondStore = secondStore != null ? secondStore
                : DefaultConfig.defaultSecondStore();
        CacheStore thirdStore = config.getThirdStore();
        this.thirdStore = thirdStore != null ? thirdStore
                : DefaultConfig.defaultThirdStore();
    }

    public static CacheStore getSecondStore() {
        return StoreResolver.resolve(getInstance().secondStore);
    }


    /**
     * Releases only the stores that implement ReleasableStore and leaves the others as they are.
     */
    synchronized void release() {
        if (firstStore instanceof ReleasableStore) {
            ((ReleasableStore) firstStore).release();
        }
        if (secondStore instanceof ReleasableStore) {
            ((ReleasableStore) secondStore).release();
        }
        if (thirdStore instanceof ReleasableStore) {
            ((ReleasableStore) thirdStore).release();
        }
    }
}
