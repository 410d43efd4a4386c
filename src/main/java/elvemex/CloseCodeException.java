/*
 * Checked exception that carries an integer close code alongside the usual message and cause;
 * every constructor stores the code, and getCloseCode returns it unchanged.
 */
package elvemex;

public class CloseCodeException extends Exception {
    /**
     * Serial
     */
    private static final long serialVersionUID = 3731842424390998726L;
    /**
     * Set only in the constructors; there is no setter.
     */
    private int closeCode;

    public CloseCodeException(int closeCode) {
        super();
        this.closeCode = closeCode;
    }

    public CloseCodeException(int closeCode, String message) {
        super(message);
        this.closeCode = closeCode;
    }

    public CloseCodeException(int closeCode, Throwable cause) {
        super(cause);
        this.closeCode = closeCode;
    }

    public CloseCodeException(int closeCode, String message, Throwable cause) {
        super(message, cause);
        this.closeCode = closeCode;
    }

    public int getCloseCode() {
        return closeCode;
    }

}
