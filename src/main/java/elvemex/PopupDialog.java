/*
 * Adds nothing to CommonDialogBuilder but its own type; the constructor only passes the context
 * up.
 */
package elvemex;

import android.content.Context;

/**
 * The action popup of {@link PopupManager}: a {@link CommonDialogBuilder} that PopupManager keeps
 * track of so that only one stays open.
 */
public class PopupDialog extends CommonDialogBuilder {
    public PopupDialog(Context context) {
        super(context);
    }
}
