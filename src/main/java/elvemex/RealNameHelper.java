/*
 * A singleton that answers at once from the stored account, without a network call. The callback
 * runs before queryIdentification returns, and it must not be null.
 */
package elvemex;

/**
 * Answers an H5 page's question whether the signed-in user has passed real-name verification,
 * from the account that the login stored; with nobody signed in there is no answer.
 */
public class RealNameHelper {

    public interface Callback {
        void onSuccess(IdentificationResult result);

        void onFailure();
    }

    private static final RealNameHelper INSTANCE = new RealNameHelper();

    public static RealNameHelper getInstance() {
        return INSTANCE;
    }

    public void queryIdentification(Callback callback) {
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        // Nobody logged in and missing user info both end in onFailure.
        if (!accountManager.isLoggedIn() || accountManager.getUserInfo() == null) {
            callback.onFailure();
            return;
        }
        String status = accountManager.getUserInfo().getVerifiedStatus();
        // A null status is reported as "0".
        callback.onSuccess(new IdentificationResult(status == null ? "0" : status));
    }
}
