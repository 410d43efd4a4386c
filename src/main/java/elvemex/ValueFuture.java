/*
 * Future settled externally by a value, a failure or a cancellation cause.
 */
package elvemex;

public interface ValueFuture<V extends Object> extends java.util.concurrent.Future<V> {

    ValueFuture<V> setValue(V v);

    boolean cancel(Throwable e);

    ValueFuture<V> fail(Throwable e);

    boolean isSettled();
}
