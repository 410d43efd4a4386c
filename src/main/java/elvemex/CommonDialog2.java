/*
 * Shows a fixed-width dialog with an optional title, an optional message and a single confirm
 * button, configured through the nested Builder. Builder.create constructs the dialog, which
 * inflates its layout in the constructor, then attaches the listener, copies the builder's
 * settings onto the views through apply and shows it. apply writes to the views looked up during
 * construction, so the layout has to be set up before any builder settings are applied.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class CommonDialog2 extends BaseDialog implements View.OnClickListener {
    private TextView     tvTitle;
    private TextView     contentView;
    private TextView     tvDetermine;
    private OnConfirmListener confirmListener;

    public CommonDialog2(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        View mBaseView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_blue_layout, null);
        setContentView(mBaseView);
        tvTitle = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        tvDetermine = findViewById(R.id.tv_determine);
        tvDetermine.setOnClickListener(this);

        Window window = getWindow();
        if(null != window){
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is pinned to 290 dp converted to pixels and the height follows the content;
            // without a window these attributes are simply not set.
            params.width = DensityUtil.dpToPx(290);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Empty or null title and content hide their views rather than leaving a blank gap; a text
     * size of 0 or less and a color of 0 count as unset and keep the layout's values.
     */
    public void apply(Builder builder) {
        if (!TextUtils.isEmpty(builder.title)) {
            tvTitle.setText(builder.title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(builder.content)) {
            contentView.setText(builder.content);
        } else {
            contentView.setVisibility(View.GONE);
        }
        if (builder.textSize > 0) {
            contentView.setTextSize(builder.textSize);
        }
        if (!TextUtils.isEmpty(builder.confirmText)) {
            tvDetermine.setText(builder.confirmText);
        }
        if(builder.textColor != 0){
            tvDetermine.setTextColor(builder.textColor);
        }
        // Only a false flag changes anything: it blocks both back-key cancel and outside-touch
        // cancel, while true leaves the dialog's current settings.
        if (!builder.cancelable) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_determine) {
            if (confirmListener != null) {
                confirmListener.onConfirm(view);
            }
        }
        // The dialog is dismissed after any click routed here, and after the listener has run when
        // the confirm button was pressed.
        dismiss();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.confirmListener = onConfirmListener;
    }

    public static class Builder {
        private Context  context;
        private String   title;
        private String   content;
        private int      textSize;
        private String   confirmText;
        private int textColor;
        /**
         * Cancelable defaults to true, so a builder that never calls setCancelable leaves apply's
         * cancel settings untouched.
         */
        private boolean  cancelable = true;
        private OnConfirmListener confirmListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            confirmListener = listener;
            return this;
        }


        public CommonDialog2 create() {
            CommonDialog2 dialog = new CommonDialog2(context, R.style.common_dialog);
            dialog.setOnConfirmListener(confirmListener);
            dialog.apply(this);
            // create shows the dialog itself, so the returned dialog is already displayed.
            dialog.show();
            return dialog;
        }
    }

    public interface OnConfirmListener {
        void onConfirm(View view);
    }
}
