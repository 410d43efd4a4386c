/*
 * Shows a long Android toast with the parsed title through the holder's StatusOverlay host and
 * reports "success". When there is no host, it falls back to the base show.
 */
package elvemex;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public final class ToastBridge extends BaseConfig {
    public String title;

    @Override
    public void show() {
        if (holder.host != null) {
            // The host must be a StatusOverlay; the new toast is kept on it, replacing any earlier
            // reference.
            StatusOverlay overlay = (StatusOverlay) holder.host;
            overlay.toast = Toast.makeText(overlay.activity, title, Toast.LENGTH_LONG);
            overlay.toast.show();

            sendResult("success", null);
        } else {
            super.show();
        }
    }

    @Override
    public void parse(JSONObject object) throws JSONException {
        // The title is required: getString throws JSONException when it is missing.
        title = object.getString("title");
        object.optString("icon", "success");
        object.optString("image");
        object.optInt("duration", 1500);
        object.optBoolean("mask", false);
    }
}
