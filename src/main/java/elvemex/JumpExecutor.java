/*
 * Shows a URL in an H5WebView inside a full-width dialog pinned to the bottom and sized from the
 * constructor's height and heightType. execute builds the window, registers an EventBus observer
 * that can close or resize it, and on dismiss removes that observer and destroys the page.
 * setHeight turns a pixel or percentage value into a window height capped at the screen height.
 * The static isJumping flag is shared by all instances: it is set just before show and cleared on
 * any dismiss.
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

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Opens an H5 page over the current screen in a bottom dialog. heightType 1: height is in pixels;
 * heightType 2: height is a percentage of the screen height. A transparent dialog has no
 * background and no dim, for pages that draw their own panel. While a page is open, isJumping
 * is true so that no other popup is dispatched over it. A page's bridge closes it (closeInfoDialog,
 * event 32) and sets the height of the one showing its url (changeDialogWebHeight, event 33, the
 * height in the terms of openNewWebView's heightValue: dp, or a percentage for heightType 2).
 */
public class JumpExecutor {
    /**
     * Shared across instances: opening a second dialog keeps it true, but dismissing either one
     * sets it false even while the other is still showing.
     */
    public static boolean isJumping;

    private final Activity activity;
    private final int height;
    private final int heightType;
    private final boolean transparent;

    /**
     * Opaque form: white window background and the default dim.
     */
    public JumpExecutor(Activity activity, int height, int heightType) {
        this(activity, height, heightType, false);
    }

    public JumpExecutor(Activity activity, int height, int heightType, boolean transparent) {
        this.activity = activity;
        this.height = height;
        this.heightType = heightType;
        this.transparent = transparent;
    }

    public void execute(final String url) {
        // A finishing activity cannot host a new dialog window, so nothing is built; an empty url
        // also shows nothing and leaves isJumping as it was.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        final H5WebView webView = new H5WebView(activity);
        if (transparent) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        // requestWindowFeature must run before setContentView, or Android throws because content
        // has already been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(webView);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(transparent ? Color.TRANSPARENT : Color.WHITE));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            if (transparent) {
                // Zero dim leaves the screen behind the transparent page fully visible.
                params.dimAmount = 0f;
            }
            // The constructor height is used as given: pixels, or a percentage when heightType is
            // 2. The width and dim set above on the same attributes object are committed by
            // setHeight's setAttributes.
            setHeight(window, height);
        }
        final Observer pageEvents = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Events whose argument is not a ValueHolder are ignored.
                ValueHolder holder = arg instanceof ValueHolder ? (ValueHolder) arg : null;
                // Status 32 has no url check, so it closes every dialog of this class that is
                // open.
                if (holder != null && holder.getStatus() == 32) {
                    dialog.dismiss();
                } else if (holder != null && holder.getStatus() == 33 && window != null
                        && url.equals(((Map<?, ?>) holder.getPayload()).get("url"))) {
                    // The payload height arrives as text and may carry decimals; "45.7" becomes 45
                    // after the int cast.
                    int value = (int) Float.parseFloat((String) ((Map<?, ?>) holder.getPayload()).get("height"));
                    // Under heightType 2 the value stays a percentage; otherwise it is taken as dp
                    // and converted with DensityUtils.dpToPx before clamping.
                    setHeight(window, heightType == 2 ? value : DensityUtils.dpToPx(value));
                }
            }
        };
        // Registered before show so that events sent while the page loads are caught; onDismiss
        // removes it so a closed dialog no longer reacts.
        EventBus.getInstance().addObserver(pageEvents);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                isJumping = false;
                EventBus.getInstance().deleteObserver(pageEvents);
                // The web view is destroyed only after the dialog is gone; neither is reused
                // afterwards.
                webView.destroy();
            }
        });
        isJumping = true;
        dialog.show();
        // Loading starts after show, once the web view sits in the dialog's window.
        webView.loadUrl(url);
    }

    private void setHeight(Window window, int value) {
        WindowManager.LayoutParams params = window.getAttributes();
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        // Percentage example: a value of 60 on a 2000 px screen gives 1200 px.
        int pageHeight = heightType == 2 ? screenHeight * value / 100 : value;
        // Zero, negative and screen-sized or larger values fall back to the full screen height:
        // both 0 and 2500 on a 2000 px screen give 2000.
        params.height = pageHeight > 0 && pageHeight < screenHeight ? pageHeight : screenHeight;
        window.setAttributes(params);
    }
}
