/*
 * Sends a "fail" result with null data to the ItemPickerDialog it holds whenever the dialog it
 * listens to is cancelled.
 */
package elvemex;

import android.content.DialogInterface;

public class CancelFailListener implements DialogInterface.OnCancelListener{
    public final ItemPickerDialog callback;
    public CancelFailListener(StatusOverlay overlay, ItemPickerDialog callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.notifyResult("fail", null);
    }
}
