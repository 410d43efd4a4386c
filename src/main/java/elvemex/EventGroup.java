package elvemex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads that the channels of one Bootstrap read on; shut down with the client.
 */
public class EventGroup {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    void execute(Runnable task) {
        executor.execute(task);
    }

    public void shutdownGracefully() {
        executor.shutdown();
    }
}
