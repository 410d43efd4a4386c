/*
 * The exception given to setError tells why no result arrived.
 */
package elvemex;

/**
 * Told of a task that ends without a result (an error or a cancellation).
 */
public interface OnCanceledListener {
    void setError(Exception e);
}
