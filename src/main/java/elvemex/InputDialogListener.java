package elvemex;

/**
 * Told when the chat input dialog shows and when it goes away.
 */
public interface InputDialogListener {

    void onDismiss();

    void onShow();
}
