/*
 * Delivers one typed result together with the server's code as text.
 */
package elvemex;

/**
 * Receives whether a small-group request succeeded, with the server's code ("20001" asks for
 * real-name verification).
 */
public interface StatusCallback<T> {
    void onResult(T result, String code);
}
