/*
 * Adds an on-demand spinner to Dialog. showLoading creates the spinner once from the dialog's
 * context and shows it; hideLoading dismisses it only while it is showing.
 */
package elvemex;

import android.app.Dialog;
import android.content.Context;

/**
 * The base of the app's dialogs: a themed dialog that can put a spinner over itself while it
 * waits for a request.
 */
public class BaseDialog extends Dialog {
    private LoadingDialog loadingDialog;
    /** The context the dialog was made with, for subclasses. */
    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public void showLoading() {
        if (loadingDialog == null) {
            // Created lazily and then reused, so repeated showLoading calls show the same spinner.
            loadingDialog = LoadingDialogFactory.create(getContext());
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
