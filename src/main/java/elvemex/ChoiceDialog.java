/*
 * Shows a two-button dialog docked to the bottom of the screen and reports which button was
 * tapped, as an integer, through a ResultListener. The constructor stores the listener before
 * building the view, so the click handlers that initView sets up find it in place. Each tap
 * delivers its code if a listener exists, then dismisses the dialog.
 */
package elvemex;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

public class ChoiceDialog extends BaseDialog {
    /**
     * May be null. Both click handlers check it first, so the dialog still dismisses without
     * reporting anything.
     */
    private ResultListener<Integer> listener;

    public ChoiceDialog(Context context, ResultListener<Integer> listener) {
        super(context, R.style.nc);
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.e1, null);
        setContentView(view);

        TextView tvQRCode = (TextView) view.findViewById(R.id.aoc);
        TextView tvSave = (TextView) view.findViewById(R.id.ao_);

        // 渐变色按钮
        tvQRCode.setBackground(DrawableUtils.createGradientDrawable(ScreenUtils.dpToPx(27), new int[]{-12965570, -10268614}, GradientDrawable.Orientation.LEFT_RIGHT));
        // Both buttons get a left-to-right two-color gradient, with 27dp converted to pixels for
        // the current screen.
        tvSave.setBackground(DrawableUtils.createGradientDrawable(ScreenUtils.dpToPx(27), new int[]{-13158296, -12298605}, GradientDrawable.Orientation.LEFT_RIGHT));

        tvQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives 3 from this button and 1 from the other, so a receiver
                    // must switch on exactly these values.
                    listener.onResult(3);
                }
                dismiss();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResult(1);
                }
                dismiss();
            }
        });

        // Makes the dialog full width and content height, pins it to the bottom and gives it a
        // window animation. This is skipped if the dialog has no window.
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.g);
            // Changes to the attributes object take effect only once it is written back here.
            window.setAttributes(lp);
        }
    }
}
