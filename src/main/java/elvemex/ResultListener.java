package elvemex;

/**
 * Gets a single result (a string one is a ResultListener<String>).
 */
public interface ResultListener<TResult> {
    void onResult(TResult value);
}
