/*
 * Receives a result as either an integer code or typed data, plus a message.
 */
package elvemex;

public interface ResultCallback3<T> {

    void onResult(int code, String msg);

    void onResult(T data, String msg);
}
