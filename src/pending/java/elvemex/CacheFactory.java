package elvemex;

import java.io.File;

public class CacheFactory implements CacheStore.Factory {

    private final long cacheSize;
    private final DirectoryProvider directoryProvider;

    /**
     * @param directoryProvider the provider of the disk cache directory.
     * @param cacheSize the size of the cache.
     */
    public CacheFactory(final DirectoryProvider directoryProvider, final long cacheSize) {
        this.cacheSize = cacheSize;
        this.directoryProvider = directoryProvider;
    }

    @Override
    public CacheStore create() {
        // Returns null instead of throwing when there is no directory, so callers must handle a
        // null store.
        final File directory = directoryProvider.getDirectory();
        if (directory == null) return null;
        // An existing directory is reused; mkdirs also creates missing parents. A plain file at
        // that path makes both checks fail and yields null.
        if (!directory.isDirectory() && !directory.mkdirs()) return null;
        return FileCache.create(directory, cacheSize);
    }

    /** Provides the disk cache directory. */
    public interface DirectoryProvider {
        /** Returns the disk cache directory if exists. */
        File getDirectory();
    }

}
