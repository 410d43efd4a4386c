/*
 * Declares a generator that is advanced with startNext and stopped with cancel. FetcherCallback is
 * the channel through which fetched data, fetch failures and reschedule requests go back to its
 * owner.
 */
package elvemex;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;

interface DataGenerator {
    void cancel();

    boolean startNext();

    /**
     * Receives the results of a fetch.
     */
    interface FetcherCallback {
        void onFetchReady(Key sourceKey, Object data, DataFetcher<?> fetcher, DataSource dataSource,
                          Key attemptedKey);

        void onFetchFailed(Key sourceKey, Exception e, DataFetcher<?> fetcher,
                           DataSource dataSource);

        void reschedule();
    }
}
