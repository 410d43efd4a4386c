/*
 * Lets a TextView's clickable spans react to taps: a touch-down over a span selects that span's
 * text and records the time, and the following touch-up fires the span's onClick only if it comes
 * within 500 ms of that down. Touches that miss every span clear the selection and then, like all
 * other actions, go to LinkMovementMethod.
 */
package elvemex;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 可点击的spanMoment
 */
public class ClickSpanMovement extends LinkMovementMethod {

    /**
     * Shared instance created lazily by getInstance, so every TextView that uses getInstance
     * shares one lastClickTime.
     */
    private static ClickSpanMovement instance;

    /**
     * Time of the last touch-down on a span; an up 500 ms or more later fires no click, e.g. down
     * at t=1000 and up at t=1600 gives 600, so nothing happens.
     */
    private long lastClickTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            // Converts the touch point from view coordinates to layout coordinates by removing
            // padding and adding scroll, so the offset lookup matches the text drawn under the
            // finger.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] clickableSpans = buffer.getSpans(off, off, ClickableSpan.class);
            CustomClickSpan[] customClickSpan = buffer.getSpans(off, off, CustomClickSpan.class);
            // Plain ClickableSpan hits are checked first; a CustomClickSpan at the offset is
            // handled only when there is none.
            if (clickableSpans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        clickableSpans[0].onClick(widget);
                    }
                } else {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(clickableSpans[0]),
                            buffer.getSpanEnd(clickableSpans[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            } else if (customClickSpan.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        customClickSpan[0].onClick(widget);
                    }
                } else {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(customClickSpan[0]),
                            buffer.getSpanEnd(customClickSpan[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, motionEvent);
    }

    public static ClickSpanMovement getInstance() {
        if (instance == null) {
            instance = new ClickSpanMovement();
        }
        return instance;
    }
}
