/*
 * A multithreaded group whose children are built by subclasses through createChild and handed out
 * by next() as EventLoops. register passes each channel to whichever loop next() returns. The
 * default thread count comes from the io.netty.eventLoopThreads system property, falls back to
 * twice the available processors, and is never below 1.
 */
package elvemex;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;

/**
 * Event loop group whose children are {@link EventLoop}s that handle registered {@link Channel}s.
 */
public abstract class EventLoopGroupBase extends MultithreadEventExecutorGroup implements EventLoopGroup {

    /**
     * Creates the group; a thread count of 0 uses the default number of event loop threads.
     */
    protected EventLoopGroupBase(int nEventContract, Executor executor, Object... args) {
        super(nEventContract == 0 ? DEFAULT_EVENT_LOOP_THREADS : nEventContract, executor, args);
    }

    @Override
    public EventLoop next() {
        return (EventLoop) super.next();
    }

    @Override
    protected ThreadFactory newDefaultThreadFactory() {
        // Default threads are named after the concrete subclass and run at maximum priority.
        return new DefaultThreadFactory(getClass(), Thread.MAX_PRIORITY);
    }

    @Override
    protected EventExecutor newChild(Executor executor, Object... args) throws Exception {
        return createChild(executor, args);
    }

    protected abstract EventLoop createChild(
            Executor executor, Object... args) throws Exception;

    @Override
    public ChannelFuture register(Channel channel) {
        return next().register(channel);

    }
    
    /**
     * Declared before the constant and the static block, so it is initialized by the time the
     * block logs.
     */
    private static final InternalLogger logger = InternalLoggerFactory.getInstance(EventLoopGroupBase.class);

    /**
     * E.g. 4 processors with the property unset gives 8 threads, and a property value of 0 or less
     * is raised to 1.
     */
    private static final int DEFAULT_EVENT_LOOP_THREADS =
            Math.max(1, SystemPropertyUtil.getInt("io.netty.eventLoopThreads",
                    Runtime.getRuntime().availableProcessors() * 2));

    static {
        if (logger.isDebugEnabled()) {
            logger.debug("-Dio.netty.eventLoopThreads: {}", DEFAULT_EVENT_LOOP_THREADS);
        }
    }

}
