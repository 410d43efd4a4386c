/*
 * Creates threads that all share one name, "BlockCanary-" plus the given name; for example, "io"
 * gives "BlockCanary-io".
 */
package elvemex;

import java.util.concurrent.ThreadFactory;

final class ThreadNameFactory implements ThreadFactory {
    private final String threadName;

    ThreadNameFactory(String name) {
        this.threadName = "BlockCanary-" + name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, this.threadName);
    }
}
