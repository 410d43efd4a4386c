package elvemex;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

/**
 * A ScheduledFuture that is also a {@link Future}.
 *
 * @param <V> result type
 */
public interface ScheduledResultFuture<V> extends ScheduledFuture<V>, Future<V>
{
}
