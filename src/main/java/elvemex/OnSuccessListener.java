/*
 * Generic over the result type, so onResult receives the task's value without a cast.
 */
package elvemex;

/**
 * Told of a task's result once it succeeds.
 */
public interface OnSuccessListener<TResult> {
    void onResult(TResult result);
}
