package elvemex;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    public final String name;

    public final boolean daemon;

    public NamedThreadFactory(final String name, final boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(final Runnable r) {
        // Every thread gets the same name, so threads from one factory can't be told apart by name
        // alone.
        final Thread t = new Thread(r, name);
        t.setDaemon(daemon);
        return t;
    }
}
