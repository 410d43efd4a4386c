/*
 * Each show call builds a new Dialog holding a new H5WebView, then sizes and centres its window
 * from the last setSize values. It loads the address after the dialog is shown. The web view is
 * destroyed when the dialog is dismissed, so each page lives as long as its dialog.
 */
package elvemex;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.sollavo.busniess.nativeh5.view.widget.H5WebView;

/**
 * The gift exchange page: an H5 page in a centred dialog of a set size, on a transparent
 * background when asked.
 */
public class GiftExchangeDialog {
    private final Activity activity;
    /**
     * Both default to WRAP_CONTENT; setSize must come before show to take effect.
     */
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;

    public GiftExchangeDialog(Activity activity) {
        this.activity = activity;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void show(String url, boolean transparent) {
        // Nothing opens without a live activity and a non-empty address.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        final H5WebView webView = new H5WebView(activity);
        if (transparent) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        // requestWindowFeature must be called before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(webView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // A transparent page needs a clear window as well as a clear web view; otherwise the
            // window is white.
            window.setBackgroundDrawable(new ColorDrawable(transparent ? Color.TRANSPARENT : Color.WHITE));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            window.setAttributes(params);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                webView.destroy();
            }
        });
        dialog.show();
        webView.loadUrl(url);
    }
}
