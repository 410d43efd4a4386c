/*
 * Has one method, called once with the request's result, so callers must handle null.
 */
package elvemex;

/**
 * Receives the one result of a family request; a failed request hands in null or false.
 */
public interface SingleCallback<T> {
    void onResult(T result);
}
