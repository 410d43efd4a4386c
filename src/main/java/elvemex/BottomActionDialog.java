/*
 * Shows a full-width dialog pinned to the bottom of the screen, with its height from
 * ScreenUtils.dpToPx(410) and a single clickable text view. The constructor inflates the layout,
 * wires the click and configures the window in one pass. A click on that view runs the
 * ActionListener, if one is set, and then closes the dialog.
 */
package elvemex;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import im.zego.lyricview.R;

/**
 * 底部弹出、带一个按钮的 Dialog
 */
public class BottomActionDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    public ActionListener listener;
    private TextView textView;

    public BottomActionDialog(Context context, ActionListener listener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.listener = listener;
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the root's own layout size is not applied; the window
        // attributes set in setupWindow decide the dialog's size.
        View view = LayoutInflater.from(context).inflate(com.xyz.sollavo.R.layout.f6, null);
        setContentView(view);
        textView = view.findViewById(com.xyz.sollavo.R.id.ad8);
        textView.setOnClickListener(this);
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        // getWindow can return null, and then the dialog keeps the theme's default size, position
        // and animation.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = ScreenUtils.dpToPx(410);
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            window.setWindowAnimations(com.xyz.sollavo.R.style.g);
            // Darkens the content behind the dialog to 40 percent.
            window.setDimAmount(0.4f);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.xyz.sollavo.R.id.ad8) {
            if (listener != null) {
                listener.onAction();
            }
            // The dialog closes on this click even when no listener is set.
            dismiss();
        }
    }

    public interface ActionListener {
        void onAction();
    }
}
