/*
 * Builds a centered, fixed-width modal with a title, content, optional extra text and two buttons,
 * each wired to a listener the caller sets. The constructor inflates the layout, caches the text
 * views, installs the click and dismiss handlers, and then sizes the window. The setters only
 * change text, colour and visibility. A button click goes to its listener if one is set and
 * otherwise dismisses the dialog.
 */
package elvemex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import im.zego.lyricview.R;

public class ShareDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private TextView extraView;
    private TextView confirmView;
    private TextView cancelView;

    /**
     * These are read at click or dismiss time, so each can be set or replaced after construction.
     * While a button's listener is null, that button just dismisses the dialog.
     */
    private ShareActionListener confirmListener;
    private ShareConfirmListener cancelListener;
    private ShareCancelListener dismissListener;

    public interface ShareActionListener {
        void onAction(Dialog dialog);
    }

    public interface ShareConfirmListener {
        void onConfirm(Dialog dialog);
    }

    public interface ShareCancelListener {
        void onDismiss();
    }

    public static ShareDialog create(Context context) {
        return new ShareDialog(context);
    }

    public ShareDialog(Context context) {
        super(context, R.style.common_dialog);
        initView(context);
        configureWindow();
    }

    private void initView(Context context) {
        // The layout is inflated with no parent, so its root's own size params are ignored and
        // configureWindow sets the window's width and height instead.
        View view = LayoutInflater.from(context).inflate(com.xyz.sollavo.R.layout.ei, null);
        setContentView(view);

        view.setBackground(DrawableUtils.createRoundedDrawable(Color.parseColor("#201F3D"), DpUtils.dpToPx(16)));

        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        extraView = view.findViewById(com.xyz.sollavo.R.id.afb);
        confirmView = view.findViewById(R.id.tv_confirm);
        cancelView = view.findViewById(R.id.tv_cancel);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmListener != null){
                    // The listener gets this dialog and must dismiss it itself if it wants it
                    // closed, because nothing here closes it once a listener is set.
                    confirmListener.onAction(ShareDialog.this);
                }else{
                    dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelListener != null){
                    // Cancel clicks reach the ShareConfirmListener's onConfirm with this dialog.
                    cancelListener.onConfirm(ShareDialog.this);
                }else{
                    dismiss();
                }
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(dismissListener != null){
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void setTitle(String title) {
        // A null or empty title leaves the title view as it was. Otherwise the title is shown and
        // the content's top margin is set to 0 on its existing layout params.
        if (!StringHelper.isEmptyOrNull(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams contentParams =
                    (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            contentParams.topMargin = 0;

        }
    }
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }
    public void setContentSize(float size) {
        contentView.setTextSize(size);
    }

    public void setExtra(String text) {
        // Any call makes the extra line visible, even with empty text, and nothing in this class
        // hides it again.
        extraView.setVisibility(View.VISIBLE);
        extraView.setText(text);
    }

    public void setConfirmText(String text, int color) {
        confirmView.setText(text);
        confirmView.setTextColor(color);
    }

    public void setCancelText(String text ,int color) {
        cancelView.setText(text);
        cancelView.setTextColor(color);
    }

    private void configureWindow() {
        Window window = getWindow();
        // If there is no window nothing is sized. Otherwise the width is 290dp converted by dpToPx
        // and the height wraps the content.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DpUtils.dpToPx(290);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    public void setConfirmListener(ShareActionListener l){
        this.confirmListener = l;
    }

    public void setCancelListener(ShareConfirmListener l) {
        this.cancelListener = l;
    }

    public void setDismissListener(ShareCancelListener l) {
        this.dismissListener = l;
    }
}
