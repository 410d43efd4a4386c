/*
 * Dismisses the held dialog when set, printing rather than throwing any error.
 */
package elvemex;

import android.app.Dialog;

public class RequestCanceller {
    private Dialog dialog;

    public void dismissDialog(){
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
