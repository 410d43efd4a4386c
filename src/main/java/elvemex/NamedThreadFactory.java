package elvemex;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 自定义工厂线程，可以用来命名线程
 *
 * Made with a name and a daemon flag, every thread gets that name; made with a prefix, threads
 * are named by the prefix and a counter and are daemons.
 */
public class NamedThreadFactory extends AtomicLong implements ThreadFactory {

    /**
     * Serialization ID
     */
    private static final long serialVersionUID = -8841098858898482335L;

    /**
     * A factory that refuses to create threads. Any attempt fails with an AssertionError.
     */
    public static final ThreadFactory NONE = new ThreadFactory() {
        @Override
        public Thread newThread(final Runnable r) {
            throw new AssertionError("No threads allowed.");
        }
    };

    public final String name;

    public final boolean daemon;

    final String prefix;

    public NamedThreadFactory(final String name, final boolean daemon) {
        this.name = name;
        this.daemon = daemon;
        this.prefix = null;
    }

    public NamedThreadFactory(final String prefix) {
        this.name = null;
        this.daemon = true;
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(final Runnable r) {
        if (prefix != null) {
            // Names come from the prefix plus a counter that starts at 1, e.g. "io-1", "io-2". The
            // counter is shared across threads because the class extends AtomicLong.
            Thread t = new Thread(r, prefix + incrementAndGet());
            // Threads are daemons, so they do not stop the JVM from exiting.
            t.setDaemon(true);
            return t;
        }
        // Every thread gets the same name, so threads from one factory can't be told apart by name
        // alone.
        final Thread t = new Thread(r, name);
        t.setDaemon(daemon);
        return t;
    }
}
