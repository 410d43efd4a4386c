/*
 * IllegalStateException for bad reference counts, with constructors that format the count into the
 * message.
 */
package elvemex;

/**
 * Thrown when a reference count is illegal.
 */
public class RefCountException extends IllegalStateException {

    private static final long serialVersionUID = -2507492394288153468L;

    public RefCountException() {
    }

    public RefCountException(String message) {
        super(message);
    }

    public RefCountException(String message, Throwable cause) {
        super(message, cause);
    }

    public RefCountException(Throwable cause) {
        super(cause);
    }

    public RefCountException(int refCntAfterIncrement) {
        this("refCnt: " + refCntAfterIncrement);
    }

    /**
     * An increment of zero or less prints as a decrement: (1, -1) gives "refCnt: 1, decrement: 1",
     * and (0, 0) gives "refCnt: 0, decrement: 0".
     */
    public RefCountException(int refCnt, int increment) {
        this("refCnt: " + refCnt + ", " + (increment > 0 ? "increment: " + increment : "decrement: " + -increment));
    }
}
