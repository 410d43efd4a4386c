/*
 * Unchecked exception that carries another Throwable as its cause, so it needs no throws clause.
 */
package elvemex;

public class WrappedException extends RuntimeException {
  public WrappedException(Throwable cause) {
    super(cause);
  }
}
