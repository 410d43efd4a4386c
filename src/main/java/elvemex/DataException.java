/*
 * Checked exception for data errors; both constructors require a message, and one also takes a
 * cause.
 */
package elvemex;

public class DataException extends Exception {

    /**
     * Serial
     */
    private static final long serialVersionUID = 1L;

    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
