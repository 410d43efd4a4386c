/*
 * Dialog click listener that answers the ModalDialogAction through sendConfirmResult(true, false),
 * whichever button index the dialog reports.
 */
package elvemex;

import android.content.DialogInterface;

/**
 * The confirm button of a ModalDialogAction's dialog: answers {"confirm":true,"cancel":false}.
 */
public class ConfirmButtonListener implements DialogInterface.OnClickListener {
    public final ModalDialogAction callback;

    public ConfirmButtonListener(StatusOverlay overlay, ModalDialogAction callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.sendConfirmResult(true, false);
    }
}
