package elvemex;

/**
 * setValue and fail return a ValueFuture, so calls can be chained.
 */
public interface ValueFuture<V extends Object> extends Future<V> {

    ValueFuture<V> setValue(V v);

    boolean cancel(Throwable e);

    ValueFuture<V> fail(Throwable e);

    boolean isSettled();
}
