/*
 * Routes a tap on the negative button to ModalDialogAction.sendConfirmResult(false, true),
 * whatever dialog or button index the platform passes.
 */
package elvemex;

import android.content.DialogInterface;

/**
 * The cancel button of a ModalDialogAction's dialog: answers {"confirm":false,"cancel":true}.
 */
public class CancelButtonListener implements DialogInterface.OnClickListener {
    public final ModalDialogAction callback;

    public CancelButtonListener(StatusOverlay overlay, ModalDialogAction callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.sendConfirmResult(false, true);
    }
}
