/*
 * Executor group that creates pending, succeeded and failed futures.
 */
package elvemex;

public interface Element extends ExecutorGroup {
    <V> ValueFuture<V> newPending();

    <V> Future<V> success(V value);

    <V> Future<V> failure(Throwable cause);

    boolean cancel(Thread thread);

    boolean isDone();
}
