package elvemex;

/**
 * The outcome of a login: success, or failure with whether to tell the user and a message for
 * the error report.
 */
public interface LoginCallback {
    void onSuccess();

    void onFailed(boolean showToast, String msg);
}
