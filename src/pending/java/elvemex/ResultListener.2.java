package elvemex;

/**
 * Callback that receives one result value.
 */
public interface ResultListener<TResult> {
    void onResult(TResult result);
}
