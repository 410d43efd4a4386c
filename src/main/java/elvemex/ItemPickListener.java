/*
 * Turns a tap on a dialog list entry into a success result: notifyResult on the held
 * ItemPickerDialog gets the status "success" and a JSON object whose index is the tapped position.
 */
package elvemex;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The picked entry of an ItemPickerDialog, answered as "success" with its index, e.g. {"index":2}.
 */
public class ItemPickListener implements DialogInterface.OnClickListener {
    public final ItemPickerDialog callback;

    public ItemPickListener(StatusOverlay overlay, ItemPickerDialog callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            JSONObject result = new JSONObject();
            // Positions start at 0, so a tap on the first entry sends {"index":0}.
            result.put("index", which);
            callback.notifyResult("success", result);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }
}
