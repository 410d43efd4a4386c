/*
 * Final exception that only forwards a message, a cause or both to BaseException, with a fixed
 * serialVersionUID.
 */
package elvemex;

public final class ServiceException extends BaseException {
    private static final long serialVersionUID = 1L;

    public ServiceException(String detailMessage) {
        super(detailMessage);
    }

    public ServiceException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ServiceException(Throwable throwable) {
        super(throwable);
    }
}
