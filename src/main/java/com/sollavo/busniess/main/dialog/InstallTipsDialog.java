/*
 * Shows a centred dialog that cannot be cancelled, with a message and a confirm button. The
 * constructor inflates the layout, sizes the window and wires the button. showTips sets the text,
 * stores the callback and shows the dialog. Pressing confirm reports true to the most recently
 * stored callback and does not dismiss the dialog itself.
 */
package com.sollavo.busniess.main.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.common.view.dialog.LoadingDialog;
import elvemex.DensityUtils;
import com.sollavo.common.view.widget.MediumBoldTextView;
import com.xyz.wowokaihei.R;

public class InstallTipsDialog extends LoadingDialog {

    private TextView messageView;
    /**
     * Replaced on every showTips call and null until the first one, so confirm clicks before that
     * do nothing.
     */
    private ResultCallback3<Boolean> callback;
    private MediumBoldTextView confirmButton;

    public InstallTipsDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen_60);
        View view = LayoutInflater.from(context).inflate(R.layout.app_install_tips_dialog, null);
        setContentView(view);

        configureWindow();
        messageView = findViewById(R.id.tv_dsc);
        confirmButton = findViewById(com.svglibrary.R.id.tv_determine);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width is fixed at 290dp, converted to pixels, and the height follows the
            // content.
            layoutParams.width = DensityUtils.dpToPx(290);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        // Back presses and taps outside the window do not close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showTips(String tips,ResultCallback3<Boolean> callback) {
        messageView.setText(tips);
        this.callback = callback;
        show();
    }
}
