/*
 * Result callback with untyped data on success; on failure, tag tells where the request failed.
 */
package elvemex;

/**
 * The answer of a chat manager's request, such as loading a chat's messages: the data on success,
 * or where it failed with the IM's code and text.
 */
public interface ConversationCallback {
    void onSuccess(Object data);

    void onError(String tag, int code, String desc);
}
