package elvemex;

/**
 * Hears that a ConnectFuture is done.
 */
public interface FutureListener {
    void operationComplete(ConnectFuture future);
}
