/*
 * Runtime exception that always has a cause. A null cause is replaced by a new
 * NullPointerException, so getCause() returns a non-null value.
 */
package elvemex;

public final class WrappedRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 4594672310593167598L;

	public WrappedRuntimeException(Throwable cause) {
        super(cause == null ? new NullPointerException() : cause);
    }

    public WrappedRuntimeException(String message, Throwable cause) {
        super(message, cause == null ? new NullPointerException() : cause);
    }

}
