/*
 * Result of a request in two parts: onSuccess gets the data, onFailure passes the failure to
 * onError by default, and onError does nothing unless overridden.
 */
package elvemex;

/**
 * Result of a request: the data, or an error code with its message. Callers implement the error
 * side as onFailure or as onError; a failure is delivered to onFailure, which by default hands it
 * to onError.
 */
public interface ResultCallback2<T> {

    void onSuccess(T data);

    default void onFailure(int code, String msg) {
        onError(code, msg);
    }

    default void onError(int code, String msg) {
    }
}
