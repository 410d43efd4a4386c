/*
 * A single-method callback carrying one value and no status.
 */
package elvemex;

/**
 * Receives one value, such as the file a picker returned.
 */
public interface ValueCallback2<T> {
    void onValue(T value);
}
