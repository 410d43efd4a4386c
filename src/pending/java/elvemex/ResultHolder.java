/*
 * Declares a generic holder whose nested Listener is a Subscriber of Object.
 */
package elvemex;

public class ResultHolder<T> {

    public interface Listener<T> extends Subscriber<Object> {
    }
}
