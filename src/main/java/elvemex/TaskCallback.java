/*
 * Callback contract with completion, success-with-data and failure-with-throwable notifications.
 */
package elvemex;

public interface TaskCallback<T> {
    void onComplete();
    void onSuccess(T data);
    void onError(Throwable exception);
}
