/*
 * Keeps the executor and patch-server address it was built with. Both are final and are set only
 * by the constructor.
 */
package elvemex;

import com.tinkerpatch.sdk.server.model.DataFetcher;
import com.tinkerpatch.sdk.server.model.TinkerClientUrl;

import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * A fetch of one patch-server address, run on the loader's executor.
 */
public class TinkerDataFetcher implements DataFetcher<InputStream> {
    private final Executor executor;
    private final TinkerClientUrl clientUrl;

    public TinkerDataFetcher(Executor executor, TinkerClientUrl clientUrl) {
        this.executor = executor;
        this.clientUrl = clientUrl;
    }
}
