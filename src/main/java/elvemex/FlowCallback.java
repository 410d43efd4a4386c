/*
 * Lets a login-flow dialog report whether the user confirmed or cancelled.
 */
package elvemex;

/**
 * The answer to a login-flow dialog: confirmed, or cancelled.
 */
public interface FlowCallback {
    void onConfirm();

    void onCancel();
}
