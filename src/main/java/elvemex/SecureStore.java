/*
 * Wraps PreferenceStore under two fixed keys. getUserSig returns an empty string when no signature
 * was stored, and the token can only be written here.
 */
package elvemex;

/**
 * The login token and the IM user signature, kept in the app's settings.
 */
public class SecureStore {

    public static void putToken(String token) {
        PreferenceStore.putString("secure_login_token", token);
    }

    public static String getUserSig() {
        return PreferenceStore.getString("secure_user_sig", "");
    }

    public static void setUserSig(String userSig) {
        PreferenceStore.putString("secure_user_sig", userSig);
    }
}
