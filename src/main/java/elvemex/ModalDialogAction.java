/*
 * Reads a confirm dialog's settings from JSON and shows it as an AlertDialog, reporting the user's
 * choice back as a JSON result. parse must fill the fields before show builds the dialog on the
 * host overlay's activity. Back or outside dismissal and both buttons lead to a result carrying
 * confirm and cancel flags.
 */
package elvemex;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

public final class ModalDialogAction extends BaseConfig {
    public String title;
    public String content;
    public boolean showCancel;
    public String cancelText;
    public String confirmText;

    @Override
    public void show() {
        Marker3 host = holder.host;
        if (host != null) {
            StatusOverlay overlay = (StatusOverlay) host;
            AlertDialog.Builder builder = new AlertDialog.Builder(overlay.activity);
            builder.setTitle(title);
            builder.setMessage(content);
            // The dialog can be dismissed by back or outside touch only when showCancel is false;
            // such a dismissal reports confirm false and cancel true.
            builder.setCancelable(!showCancel);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    sendConfirmResult(false, true);
                }
            });
            builder.setPositiveButton(confirmText, new ConfirmButtonListener(overlay, this));
            builder.setNegativeButton(cancelText, new CancelButtonListener(overlay, this));
            builder.create().show();
        } else {
            // With no host, showing is left to the base class.
            super.show();
        }
    }

    /**
     * The result goes out with status "success" as an object such as {"confirm": true, "cancel":
     * false}; a JSON failure is only printed.
     */
    public void sendConfirmResult(boolean confirm, boolean cancel) {
        try {
            JSONObject result = new JSONObject();
            result.put("confirm", confirm);
            result.put("cancel", cancel);
            sendResult("success", result);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void parse(JSONObject config) throws JSONException {
        // title is required and getString throws JSONException when it is absent; the other
        // strings default to empty and showCancel defaults to true.
        title = config.getString("title");
        content = config.optString("content");
        showCancel = config.optBoolean("showCancel", true);
        cancelText = config.optString("cancelText");
        config.optString("cancelColor");
        confirmText = config.optString("confirmText");
        config.optString("confirmColor");
    }
}
