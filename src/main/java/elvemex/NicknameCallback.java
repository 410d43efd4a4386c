/*
 * Callback that receives either a nickname string or an error message.
 */
package elvemex;

public interface NicknameCallback {
    void onSuccess(String nickname);
    void onError(String msg);
}
