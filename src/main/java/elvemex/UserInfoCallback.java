/*
 * Separate success and failure callbacks for one registration request.
 */
package elvemex;

/**
 * The outcome of sending a new user's data: the profile the server keeps, or its message.
 */
public interface UserInfoCallback {
    void onRegisterSuccess(UserProfile3 data);

    void onRegisterFailed(String message);
}
