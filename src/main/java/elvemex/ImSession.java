/*
 * Logs in to the IM SDK and turns its result into the app's ConversationCallback.
 */
package elvemex;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

/**
 * The IM session of the signed-in user: signs in to the IM service under the user's IM id (the
 * invite code) with the signature that the app's server gave.
 */
public class ImSession {

    public static void register(String userId, String userSig, final ConversationCallback callback) {
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Success hands null as the result.
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                // Errors are tagged "login", with the SDK's code and description passed through.
                callback.onError("login", code, desc);
            }
        });
    }
}
