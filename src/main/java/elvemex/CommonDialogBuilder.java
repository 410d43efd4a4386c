/*
 * Builds a centered two-button dialog from the common_dialog layout and offers chained setters for
 * its title, content, button labels and cancelability. The constructor only captures the context
 * and the default display. create() must run first, because it inflates the view, looks up the
 * four text views and builds the Dialog that every setter uses. Button taps go through one shared
 * click listener that forwards to the ButtonClickListener according to the view id.
 */
package elvemex;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class CommonDialogBuilder {
    private Dialog dialog;
    private Display display;
    private Context context;
    private ButtonClickListener listener;

    private TextView titleText;
    private TextView contentText;
    private TextView leftButton;
    private TextView rightButton;

    public CommonDialogBuilder(Context context) {
        this.context = context;
        // The default display is kept so that create() can size the dialog to the screen width.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 创建dialog
     */
    public CommonDialogBuilder create() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.common_dialog, null);

        titleText = (TextView) view.findViewById(R.id.text_title);
        contentText = (TextView) view.findViewById(R.id.text_content);
        leftButton = (TextView) view.findViewById(R.id.text_left);
        rightButton = (TextView) view.findViewById(R.id.text_right);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 定义Dialog布局和参数
        dialog = new Dialog(context,
                R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // Horizontal decor padding of 40dp on each side keeps the full-width content away from the
        // screen edges, and centered gravity places the window mid-screen.
        dialogWindow.getDecorView().setPadding(DensityUtils.dpToPx(40), 0, DensityUtils.dpToPx(40), 0);
        dialogWindow.setGravity(Gravity.CENTER);

        return this;
    }

    public CommonDialogBuilder setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public CommonDialogBuilder setTitle(String title) {
        if(!TextUtils.isEmpty(title)){
            // Titles longer than 15 characters drop to text size 16. A null or empty title skips
            // this check and only sets the text.
            if (title.length() > 15) {
                titleText.setTextSize(16);
            }
        }

        titleText.setText(title);
        return this;
    }

    public CommonDialogBuilder setContent(String content) {
        contentText.setText(content);
        // Empty or null content sets the content view to GONE, so it takes no space instead of
        // leaving a blank gap.
        contentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialogBuilder setLeftText(String leftText) {
        leftButton.setText(leftText);
        return this;
    }

    public CommonDialogBuilder setRightText(String rightText) {
        rightButton.setText(rightText);
        return this;
    }

    /**
     * show and dismiss do nothing until create() has built the dialog.
     */
    public void show() {
        if(dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Must follow create(), since it attaches to the button views found there. Both buttons share
     * clickListener, which reads this.listener at click time, so a listener replaced later takes
     * effect on the next tap.
     */
    public CommonDialogBuilder setButtonListener(ButtonClickListener listener) {
        this.listener = listener;

        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        return this;
    }

    public interface ButtonClickListener {

        void onLeftClick();

        void onRightClick();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.text_left) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            } else if (viewId == R.id.text_right) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        }
    };


}
