package elvemex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.zego.lyricview.R;

/**
 * Song-request price confirmation with a "don't remind again" option.
 */
public class ConfirmDialog extends BaseDialog {

    private TextView titleText;
    private TextView contentView;
    private TextView confirmButton;
    private TextView cancelButton;
    private ImageView rememberCheckIcon;
    private LinearLayout rememberLayout;

    private ConfirmListener confirmListener;
    private OnDismissListener dismissListener;
    private OnCancelListener cancelListener;

    private boolean rememberChecked;

    public ConfirmDialog(Context context) {
        // The views must be built before setupWindow, since the constructor relies on this order.
        super(context, R.style.common_dialog);
        initViews(context);
        setupWindow();
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(com.xyz.sollavo.R.layout.eo, null);
        setContentView(view);
        // Background colour with 16dp corners is set here in code.
        view.setBackground(DrawableUtils.createBackground(Color.parseColor("#201F3D"), DisplayUtils.dpToPx(16)));
        titleText = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        confirmButton = view.findViewById(R.id.tv_confirm);
        cancelButton = view.findViewById(R.id.tv_cancel);
        rememberLayout = view.findViewById(com.xyz.sollavo.R.id.w1);
        rememberCheckIcon = view.findViewById(com.xyz.sollavo.R.id.m3);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dismiss listener fires before the confirm callback.
                dismiss();
                // The saved preference is the inverse of the checkbox, so a ticked box stores
                // false (no more tips). Only confirm saves it; cancel leaves it unchanged.
                PreferenceStore.put("ktv_dialog_tips", !rememberChecked);
                if (confirmListener != null) {
                    confirmListener.onConfirm(ConfirmDialog.this);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses too, so dismissListener also fires on the cancel path.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel(ConfirmDialog.this);
                }
            }
        });
        // This covers every way the dialog closes, including back press, not just the buttons.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss2();
                }
            }
        });
        rememberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is switched by hand to follow the flag; both start unchecked.
                rememberChecked = !rememberChecked;
                if (rememberChecked) {
                    rememberCheckIcon.setImageResource(com.xyz.sollavo.R.drawable.mq);
                } else {
                    rememberCheckIcon.setImageResource(com.xyz.sollavo.R.drawable.mr);
                }
            }
        });
    }

    public void showConfirm(String priceStr) {
        // priceStr is placed in the text as given, with no formatting.
        contentView.setText("是否花费" + priceStr + "金币点歌?");
        show();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Fixed width of 290dp, centred, with height fitting the content.
            params.width = DisplayUtils.dpToPx(290);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * There is no setter for the cancel or dismiss listeners here, so they stay null unless set by
     * other code in this class.
     */
    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnCancelListener {
        void onCancel(Dialog dialog);
    }

    public interface OnDismissListener {
        void onDismiss2();
    }

    public interface ConfirmListener {

        void onConfirm(Dialog dialog);
    }

}
