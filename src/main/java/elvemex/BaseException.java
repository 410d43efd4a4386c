/*
 * Checked exception base type whose four constructors pass the message and cause unchanged to
 * Exception's matching constructors.
 */
package elvemex;

public class BaseException extends Exception {

	private static final long serialVersionUID = 7250870679677032194L;
	
	public BaseException() {
		super();
	}
	
	public BaseException(String message) {
		super(message);
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}

}
