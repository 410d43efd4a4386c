/*
 * Config whose show() opens a non-cancelable list dialog of the strings parsed from "itemList",
 * provided its holder has a host.
 */
package elvemex;

import android.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItemPickerDialog extends BaseConfig {

    public String[] items;

    /**
     * The host is cast to StatusOverlay, so any other host type throws ClassCastException. Picks
     * and cancels go to listeners that receive both the overlay and this config. Without a host,
     * the base show() runs instead.
     */
    @Override
    public void show() {
        if (this.holder.host != null) {
            StatusOverlay holder = (StatusOverlay) this.holder.host;
            AlertDialog.Builder builder = new AlertDialog.Builder(holder.activity, android.R.style.Theme_Holo_Light_Dialog);
            builder.setItems(items, new ItemPickListener(holder, this));
            builder.setOnCancelListener(new CancelFailListener(holder, this));
            // Back key and outside taps do not close the dialog.
            builder.setCancelable(false);
            builder.show();
        } else {
            super.show();
        }
    }

    /**
     * getJSONArray throws JSONException when "itemList" is missing or not an array, so the null
     * check is reached only with an array. Each entry is read with optString.
     */
    @Override
    public void parse(JSONObject obj) throws JSONException {
        JSONArray array = obj.getJSONArray("itemList");
        if (array != null) {
            this.items = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                this.items[i] = array.optString(i);
            }
        }
        obj.optString("itemColor");
    }

}
