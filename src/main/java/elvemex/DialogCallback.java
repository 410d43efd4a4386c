/*
 * Deprecated callback pair, invoked when a dialog is shown and when it is dismissed.
 */
package elvemex;

@Deprecated
public interface DialogCallback {

    void onShow();

    void onDismiss();

}
