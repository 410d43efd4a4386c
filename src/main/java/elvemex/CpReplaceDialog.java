/*
 * Shows a centered, wrap-sized confirm dialog warning that forming a new CP ends the current one.
 * Confirm runs an optional listener and then closes the dialog; cancel only closes it.
 */
package elvemex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

public class CpReplaceDialog extends BaseDialog {

    public static CpReplaceDialog create(Context context) {
        return new CpReplaceDialog(context);
    }

    private OnConfirmListener listener;

    public CpReplaceDialog(Context context) {
        super(context, R.style.nc);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent, so the root's own layout size is dropped;
        // applyWindowLayout later sizes the window to wrap this content instead.
        View view = inflater.inflate(R.layout.ee, null);
        setContentView(view);

        // White background with 16dp corners, converted to pixels for this context.
        view.setBackground(DrawableUtils.createRoundedDrawable(Color.parseColor("#FFFFFF"), DisplayUtils.dpToPx(context, 16)));
        TextView content = view.findViewById(im.zego.lyricview.R.id.tv_content);
        TextView cancel = view.findViewById(im.zego.lyricview.R.id.tv_cancel);
        TextView confirm = view.findViewById(im.zego.lyricview.R.id.tv_confirm);

        content.setText("您已经有CP了，组建新的CP后将解除现有CP关系，确定要组建新的CP关系吗？");

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and is set after construction. It runs before dismiss,
                // so the dialog is still showing while it runs.
                if (listener != null) {
                    listener.onConfirm(v);
                }
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        applyWindowLayout();
    }

    private void applyWindowLayout() {
        Window window = getWindow();
        // getWindow can return null, and then the default window size and gravity stay as they
        // are.
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {

        void onConfirm(View view);

    }
}
