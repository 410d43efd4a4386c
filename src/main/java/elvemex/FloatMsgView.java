package elvemex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The one view that shows floating messages over a page, one at a time (FloatMessageManager):
 * the message's text at the top of the page for its residence time, then gone, which the listener
 * hears as onDismiss; dismissAll takes the shown one away at once (onCancel). A tap follows the
 * message's jump.
 */
public class FloatMsgView extends FrameLayout {

    public interface FloatViewListener {
        void onDismiss();

        void onCancel();
    }

    private static final int DEFAULT_RESIDENCE = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView textView;
    private FloatViewListener listener;
    private FloatMessage current;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            hideMessage();
            if (listener != null) {
                listener.onDismiss();
            }
        }
    };

    public FloatMsgView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        int padding = DensityUtils.dpToPx(12);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC8D69F7);
        background.setCornerRadius(DensityUtils.dpToPx(18));
        textView.setBackground(background);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = DensityUtils.dpToPx(80);
        addView(textView, params);
        textView.setVisibility(GONE);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatMessage message = current;
                if (message != null && message.getJump() != null && getContext() instanceof android.app.Activity) {
                    new JumpExecutor((android.app.Activity) getContext(), 0, 0, false).execute(message.getJump().getValues());
                }
            }
        });
    }

    public void setAnimListener(FloatViewListener listener) {
        this.listener = listener;
    }

    public void showMessage(FloatMessage message) {
        current = message;
        String text = message.getFull_text();
        if (TextUtils.isEmpty(text) && message.getContent() != null) {
            text = message.getContent().getText();
        }
        textView.setText(text);
        textView.setVisibility(VISIBLE);
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, message.getResidence_time() > 0 ? message.getResidence_time() : DEFAULT_RESIDENCE);
    }

    public void dismissAll() {
        boolean showing = current != null;
        handler.removeCallbacks(dismissRunnable);
        hideMessage();
        if (showing && listener != null) {
            listener.onCancel();
        }
    }

    private void hideMessage() {
        current = null;
        textView.setVisibility(GONE);
    }
}
