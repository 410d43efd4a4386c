/*
 * One callback type answers with a typed result plus a text whose meaning depends on the request.
 */
package elvemex;

/**
 * A yes/no answer of a request with its text: for a room password check, whether the room may be
 * entered at once and the password or tip; for an action, whether it worked and the message.
 */
public interface BoolResultCallback<T> {

    void onResult(T result, String msg);
}
