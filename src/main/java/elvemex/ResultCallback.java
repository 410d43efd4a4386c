package elvemex;

/**
 * Receives a single Packet as a result.
 *
 * The same name also serves the callers that take a gift message, a response body as text, or a
 * typed result with an error code; each implements its own methods and the rest stay no-ops.
 */
public interface ResultCallback<T> {
    default void onResult(Packet packet) {
    }

    default void onResult(GiftMessage message) {
    }

    default void onResult(String result) {
    }

    default void onSuccess(T data) {
    }

    default void onError(int code, String msg) {
    }
}
