/*
 * Receives the raw response text of one request as a single string.
 */
package elvemex;

public interface JsonResponseCallback {
    void onResult(String result);
}
