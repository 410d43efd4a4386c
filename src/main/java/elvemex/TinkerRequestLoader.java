/*
 * Gives the patch SDK a new data fetcher for each requested URL.
 */
package elvemex;

import com.tinkerpatch.sdk.server.RequestLoader;
import com.tinkerpatch.sdk.server.model.DataFetcher;
import com.tinkerpatch.sdk.server.model.TinkerClientUrl;

import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TinkerRequestLoader implements RequestLoader {
    /**
     * Every fetcher built here shares this single-thread executor, so tasks they submit run one at
     * a time.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    @Override
    public DataFetcher<InputStream> buildLoadData(TinkerClientUrl clientUrl) {
        return new TinkerDataFetcher(executor, clientUrl);
    }
}
