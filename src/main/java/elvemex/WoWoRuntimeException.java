/*
 * An unchecked exception that adds nothing to RuntimeException; its four constructors pass the
 * message and the cause straight to the superclass.
 */
package elvemex;

public class WoWoRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 2908618315971075004L;

    public WoWoRuntimeException() {
        super();
    }

    public WoWoRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public WoWoRuntimeException(String detailMessage) {
        super(detailMessage);
    }

    public WoWoRuntimeException(Throwable throwable) {
        super(throwable);
    }
}
