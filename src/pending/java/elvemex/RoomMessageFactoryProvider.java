package elvemex;

public final class RoomMessageFactoryProvider extends AbstractBufferFactory {

    public static final RoomMessageFactoryProvider instance;

    // when set, created results are returned as they are instead of being tracked
    private final boolean wrapResults;

    static {
        // The shared instance is built once at class load, taking its pooling choice from the
        // platform and leaving tracking on.
        boolean pooled = PlatformFeatures.isPoolingPreferred();
        instance = new RoomMessageFactoryProvider(pooled);
    }

    public RoomMessageFactoryProvider(boolean pooled) {
        // Delegates with the second flag false, so buffers and tracked cursors made through this
        // constructor go through track.
        this(pooled, false);
    }

    public RoomMessageFactoryProvider(boolean pooled, boolean wrapResults) {
        super(pooled);
        this.wrapResults = wrapResults;
    }

    @Override
    protected BufferCursor createCursor(int size, int blockSize) {
        // Picks the cursor kind on each call from platform support; cursors made here are never
        // passed to track.
        return PlatformFeatures.isFastAccessSupported()
                ? new FastCursor(this, size, blockSize)
                : new SafeCursor(this, size, blockSize);
    }

    @Override
    protected BufferCursor createTrackedCursor(int size, int blockSize) {
        BufferCursor cursor;
        if (PlatformFeatures.isFastAccessSupported()) {
            cursor = FastCursorFactory.create(this, size, blockSize);
        } else {
            cursor = new SafeSecondaryCursor(this, size, blockSize);
        }
        // With the flag false, the cursor is handed to track and whatever track returns is given
        // back instead of the cursor itself.
        return wrapResults ? cursor : track(cursor);
    }

    @Override
    public ChunkBuffer createBuffer(int maxCapacity) {
        // The second argument marks the buffer unpooled; createPooledBuffer passes true and is
        // otherwise the same.
        ChunkBuffer buf = new ChunkBuffer(this, false, maxCapacity);
        return wrapResults ? buf : track(buf);
    }

    @Override
    public ChunkBuffer createPooledBuffer(int maxCapacity) {

        ChunkBuffer buf = new ChunkBuffer(this, true, maxCapacity);
        return wrapResults ? buf : track(buf);
    }

    @Override
    public boolean isPooled() {
        return false;
    }
}
