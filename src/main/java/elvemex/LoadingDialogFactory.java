/*
 * Creates a fresh, unshared LoadingDialog for the given context, unlike LoadingDialog.getInstance.
 */
package elvemex;

import android.content.Context;

public class LoadingDialogFactory {
    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }
}
