/*
 * A single-method callback pairing a value with its text result code.
 */
package elvemex;

/**
 * An engine's answer: the value and the SDK's result code as text ("0" is success).
 */
public interface ValueCallback<T> {
    void onResult(T value, String code);
}
