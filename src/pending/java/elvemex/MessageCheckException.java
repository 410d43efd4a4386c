/*
 * Marks a failed message check as a ServiceException that always carries code 1002; each
 * constructor forwards its message and cause unchanged.
 */
package elvemex;

public class MessageCheckException extends ServiceException{

    private static final long serialVersionUID = -1426533877490484964L;

    public MessageCheckException() {
        super(1002);
    }

    public MessageCheckException(String message, Throwable cause) {
        super(1002, message, cause);
    }

    public MessageCheckException(String message) {
        super(1002, message);
    }

    public MessageCheckException(Throwable cause) {
        super(1002, cause);
    }
}
