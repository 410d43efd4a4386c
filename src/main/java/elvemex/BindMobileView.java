/*
 * A namespace for the BindMobileListener callbacks; the outer interface declares no methods, so
 * implementing it requires nothing.
 */
package elvemex;

/**
 * A screen that sends an SMS code and then logs in or binds with it (the phone login form, the
 * bind-mobile page).
 */
public interface BindMobileView {

    /**
     * What {@link SmsLoginManager} reports back: the code was sent (onSuccess) or not (onFailure),
     * and the login or binding with the code went through (onComplete) or not (onError).
     */
    interface BindMobileListener {
        void onSuccess();

        void onFailure(String code, String msg);

        void onComplete();

        void onError(String code, String msg);
    }
}
