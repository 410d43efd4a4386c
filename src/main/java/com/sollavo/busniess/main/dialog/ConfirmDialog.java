/*
 * Shows a fixed-width, centred confirmation dialog with one message and one confirm button. The
 * constructor inflates the layout, sizes the window through setupWindow and wires the button.
 * showMessage must then be called to set the text, store the callback and show the dialog, and the
 * button click reads whichever callback the latest showMessage stored.
 */
package com.sollavo.busniess.main.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollavo.common.view.widget.WoWoMediumBoldTextView;
import com.xyz.wowokaihei.R;

import elvemex.BaseDialog;
import elvemex.Consumer;
import elvemex.DensityUtils;

public class ConfirmDialog extends BaseDialog {
    private TextView messageText;
    private WoWoMediumBoldTextView confirmButton;
    /**
     * Replaced on every showMessage call; while it is null, confirm clicks do nothing.
     */
    private Consumer<Boolean> callback;

    public ConfirmDialog(Context context) {
        super(context, R.style.fi);

        View rootView = LayoutInflater.from(context).inflate(R.layout.b_, null);
        setContentView(rootView);
        setupWindow();

        messageText = findViewById(R.id.afi);
        confirmButton = findViewById(im.zego.lyricview.R.id.tv_determine);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only ever passes true.
                if (callback != null) {
                    callback.accept(true);
                }
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // 290dp is converted to pixels, so the width scales with screen density while the
            // height follows the content.
            params.width = DensityUtils.dpToPx(290);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        // Back presses and taps outside the dialog cannot close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showMessage(String message, Consumer<Boolean> callback) {
        messageText.setText(message);
        this.callback = callback;
        show();
    }
}
