/*
 * Loads values by key asynchronously; close declares no checked exception.
 */
package elvemex;

import java.io.Closeable;
import java.util.concurrent.Future;

public interface KeyedLoader<T> extends Closeable {

    Future<T> load(String key);

    @Override
    void close();
}
