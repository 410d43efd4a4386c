package elvemex;

/**
 * Receives a response body as text ("" when the request failed).
 */
public interface StringCallback {
    void onResult(String result);
}
