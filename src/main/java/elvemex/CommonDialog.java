/*
 * Shows a modal dialog with an optional title, optional content and up to two buttons, cancel and
 * confirm, separated by a divider. Builder gathers the options and listeners. build() creates the
 * dialog, whose constructor inflates the layout and binds the views, then attaches the three
 * listeners, calls apply to push the options onto the views and shows the dialog. Button clicks
 * are routed by view id to the cancel or confirm listener, and window dismissal is forwarded to
 * the dismiss listener. Clicking a button never dismisses the dialog by itself; a listener has to
 * do that.
 */
package elvemex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class CommonDialog extends BaseDialog implements View.OnClickListener {
    private TextView cancelButton;
    private CancelListener cancelListener;
    private TextView confirmButton;
    private DismissListener dismissListener;
    private OnConfirmListener confirmListener;
    private TextView contentView;
    /**
     * Divider between the two buttons; apply hides it whenever either button is hidden.
     */
    private View middleLine;
    private TextView titleView;

    public interface CancelListener {
        void onCancel(Dialog dialog, View view);
    }

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog, View view);
    }

    public interface DismissListener {
        void onDismiss();
    }

    public static class Builder {
        private Context context;
        private OnConfirmListener confirmListener;
        /**
         * Defaults to true; apply acts only when it is false, so true leaves the dialog's existing
         * cancel behaviour unchanged.
         */
        public boolean cancelable = true;
        private DismissListener dismissListener;
        public SpannableString title;
        private CancelListener cancelListener;
        public CharSequence content;
        public String contentText;
        public String confirmText;
        public String cancelText;
        /**
         * A color of 0 means keep the layout's color, since apply sets only non-zero values; fully
         * transparent, which is also 0, therefore cannot be chosen here.
         */
        public int titleColor;
        public int contentColor;
        /**
         * Content text size in scaled pixels, used only when positive; no chain method sets it, so
         * callers assign the public field.
         */
        public int messageSize;
        public int confirmColor;
        public int cancelColor;
        /**
         * Only the value 2 changes anything in apply; every other value behaves like the default
         * 0.
         */
        public int type = 0;
        public boolean showCancel = true;
        /**
         * Also set by assigning the field; false hides the confirm button and the divider.
         */
        public boolean showConfirm = true;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder cancelListener(CancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder confirmListener(OnConfirmListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder dismissListener(DismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder title(String title) {
            this.title = new SpannableString(title);
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder contentText(String text) {
            this.contentText = text;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        /**
         * Accepts styled text, which apply passes to setText as is.
         */
        public Builder content(CharSequence charSequence) {
            this.content = charSequence;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder cancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder cancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder confirmText(String text) {
            this.confirmText = text;
            return this;
        }

        public Builder confirmColor(int color) {
            this.confirmColor = color;
            return this;
        }

        public Builder showCancel(boolean show) {
            this.showCancel = show;
            return this;
        }

        /**
         * context must be set first, because it goes straight to the dialog constructor. Listeners
         * are attached before apply and show, so a tap right after the dialog appears already
         * reaches them. The returned dialog is already showing.
         */
        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(this.context, R.style.common_dialog);
            dialog.setCancelListener(this.cancelListener);
            dialog.setConfirmListener(this.confirmListener);
            dialog.setDismissListener(this.dismissListener);
            dialog.apply(this);
            dialog.show();
            return dialog;
        }
    }

    /**
     * Views are bound here, before build calls apply, which writes to them.
     */
    public CommonDialog(Context context, int style) {
        super(context, style);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the root's own layout params are ignored and the window
        // size set below decides the width.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.common_base_dialog_layout, null);
        setContentView(rootView);
        this.titleView = (TextView) rootView.findViewById(R.id.tv_title);
        this.contentView = (TextView) rootView.findViewById(R.id.tv_content);
        this.cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
        this.middleLine = rootView.findViewById(R.id.vMiddleLine);
        this.confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        // The window width is set to match its parent after setContentView, and its height follows
        // the content.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }
        // The field is read when the dismissal happens, so a listener set after construction, as
        // build does, still gets the call.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (CommonDialog.this.dismissListener != null) {
                    CommonDialog.this.dismissListener.onDismiss();
                }
            }
        });
    }

    public void apply(Builder builder) {
        // TextUtils.isEmpty treats null and zero-length alike, so an unset or empty title hides
        // the view.
        if (!TextUtils.isEmpty(builder.title)) {
            this.titleView.setText(builder.title);
        } else {
            this.titleView.setVisibility(View.GONE);
        }
        if (builder.titleColor != 0) {
            this.titleView.setTextColor(builder.titleColor);
        }
        // contentText takes priority: with contentText "A" and content "B", "A" is shown. content
        // is only null-checked, so an empty CharSequence leaves the view visible but blank.
        if (!TextUtils.isEmpty(builder.contentText)) {
            this.contentView.setText(builder.contentText);
        } else if (builder.content != null) {
            this.contentView.setText(builder.content);
        } else {
            this.contentView.setVisibility(View.GONE);
        }
        if (builder.contentColor != 0) {
            this.contentView.setTextColor(builder.contentColor);
        }
        if (builder.messageSize > 0) {
            this.contentView.setTextSize(builder.messageSize);
        }
        if (builder.showCancel) {
            // Null or empty text keeps the layout's default button label.
            if (!TextUtils.isEmpty(builder.cancelText)) {
                this.cancelButton.setText(builder.cancelText);
            }
            if (builder.cancelColor != 0) {
                this.cancelButton.setTextColor(builder.cancelColor);
            }
        } else {
            this.cancelButton.setVisibility(View.GONE);
            this.middleLine.setVisibility(View.GONE);
        }
        // This check runs after showCancel: type 2 hides cancel and the divider, and any other
        // type makes them visible only when showCancel is true.
        if (builder.type == 2) {
            this.cancelButton.setVisibility(View.GONE);
            this.middleLine.setVisibility(View.GONE);
        } else if (builder.showCancel) {
            this.cancelButton.setVisibility(View.VISIBLE);
            this.middleLine.setVisibility(View.VISIBLE);
        }
        // This runs after the type check, so it can hide the divider again: with type 0,
        // showCancel true and showConfirm false, the branch above makes the divider visible and
        // the else branch here hides it.
        if (builder.showConfirm) {
            if (!TextUtils.isEmpty(builder.confirmText)) {
                this.confirmButton.setText(builder.confirmText);
            }
            if (builder.confirmColor != 0) {
                this.confirmButton.setTextColor(builder.confirmColor);
            }
        } else {
            this.confirmButton.setVisibility(View.GONE);
            this.middleLine.setVisibility(View.GONE);
        }
        // Back-press cancelling and outside-touch cancelling are turned off together; the builder
        // cannot disable only one of them.
        if (!builder.cancelable) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. Neither branch dismisses the dialog, and a missing listener
        // makes the tap do nothing.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            if (this.cancelListener != null) {
                this.cancelListener.onCancel(this, v);
            }
        } else if (id == R.id.tv_confirm && this.confirmListener != null) {
            this.confirmListener.onConfirm(this, v);
        }
    }

    /**
     * These setters may be called after build; onClick reads the fields on each click, so a new
     * listener takes effect at once.
     */
    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }
}
