/*
 * An exception type whose four constructors pass their message and cause straight to
 * BaseException, adding no state of its own.
 */
package elvemex;

public class AppException extends BaseException {

    private static final long serialVersionUID = -1995801950698951640L;

    public AppException() {
        super();
    }

    public AppException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public AppException(final String message) {
        super(message);
    }

    public AppException(final Throwable cause) {
        super(cause);
    }

}
