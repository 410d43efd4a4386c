/*
 * Two outcome callbacks, each carrying a text the caller can show or log.
 */
package elvemex;

/**
 * The result of starting the customer chat client: a message on success, the reason on failure.
 */
public interface ServiceInitCallback {

    void onSuccess(String message);

    void onFailure(String errMsg);
}
