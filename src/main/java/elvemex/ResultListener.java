package elvemex;

/**
 * Gets a single string result.
 */
public interface ResultListener {
    void onResult(String value);
}
