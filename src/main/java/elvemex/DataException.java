package elvemex;

/**
 * Checked exception with a message and an optional cause.
 */
public class DataException extends Exception {

    /**
     * Serial
     */
    private static final long serialVersionUID = 1L;

    public DataException(String s) {
        super(s);
    }

    public DataException(String s, Throwable e) {
        super(s, e);
    }
}
