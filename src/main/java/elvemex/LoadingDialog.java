/*
 * A modal loading overlay: a rounded, translucent dark panel holding a spinner and a text line
 * that stays hidden until a message is set. Pages build their own through the constructor or
 * LoadingDialogFactory. getInstance instead keeps one shared dialog bound to whichever activity
 * ActivityStack reports on top, and replaces it when the top changes.
 */
package elvemex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The spinner with an optional message that a page shows while it waits for a request.
 */
public class LoadingDialog extends Dialog {
    private static LoadingDialog shared;
    private final TextView messageView;

    /**
     * The one loading dialog over the top activity, for callers that have no page of their own
     * (DispatchManager while it opens a chat). A new top activity gets a new dialog.
     */
    public static synchronized LoadingDialog getInstance() {
        Activity top = ActivityStack.getTopActivity();
        // The cached dialog is reused only while it still belongs to the current top activity;
        // otherwise a visible old one is dismissed first, so it does not linger over a page that
        // is no longer on top.
        if (shared == null || shared.getOwnerActivity() != top) {
            if (shared != null && shared.isShowing()) {
                shared.dismiss();
            }
            shared = new LoadingDialog(top);
            // Recording the owner is what lets the next call compare it with the new top activity.
            shared.setOwnerActivity(top);
        }
        return shared;
    }

    public LoadingDialog(Context context) {
        super(context, R.style.common_dialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dpToPx(20);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB colour: an alpha of 0xCC out of 0xFF makes the black panel 80 percent opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(DensityUtils.dpToPx(8));
        layout.setBackground(background);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setVisibility(View.GONE);
        layout.addView(messageView);
        setContentView(layout);
        // A tap outside the panel does not close it; the dialog's cancelable setting is left at
        // its default.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // Null and empty text both hide the line, so only the spinner shows; any other text makes
        // the line visible.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
