/*
 * A future that is already complete with a failure: it holds a cause, reports no success and
 * returns no value.
 */
package elvemex;

public final class FailedFuture<V> extends BaseFuture<V>{
    private final Throwable cause;

    public FailedFuture(FutureExecutor executor, Throwable cause) {
        super(executor);
        // A null cause is rejected here, so getCause never returns null.
        if(cause==null) {
            throw new NullPointerException("cause");
        } else {
            this.cause = cause;
        }
    }

    @Override
    public Throwable getCause() {
        return this.cause;
    }

    @Override
    public ResultFuture<V> rethrowCause() {
        ExceptionThrower.throwException(this.cause);
        return this;
    }

    @Override
    public V getValue() {
        return null;
    }

    @Override
    public boolean isSuccess() {
        return false;
    }
}
