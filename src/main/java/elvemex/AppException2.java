/*
 * Unchecked exception type that only passes its message and cause through to RuntimeException.
 */
package elvemex;

public class AppException2 extends RuntimeException {
	private static final long serialVersionUID = -1464830400709348473L;

	public AppException2() {
		super();
	}

	public AppException2(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AppException2(String detailMessage) {
		super(detailMessage);
	}

	public AppException2(Throwable throwable) {
		super(throwable);
	}

}
