/*
 * Forwards touches that land outside a dialog's content to the dialog as outside touches. The
 * content bounds are the content view's position shifted by the left and top of the rectangle
 * given at construction. A touch inside those bounds returns false so the view handles it
 * normally; otherwise a copy of the event goes to Dialog.onTouchEvent, whose result is returned.
 */
package elvemex;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchListener implements View.OnTouchListener {
    private final Dialog dialog;
    private final int touchSlop;
    private final int left;
    private final int top;

    public OutsideTouchListener(Dialog dialog, Rect rect) {
        this.dialog = dialog;
        left = rect.left;
        top = rect.top;
        ViewConfiguration vc = ViewConfiguration.get(dialog.getContext());
        // The window touch slop is read once; below Android P it sets how far outside the window
        // the copied event is placed.
        touchSlop = vc.getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View contentView = v.findViewById(android.R.id.content);
        int contenLeft = left + contentView.getLeft();
        int contentRight = contenLeft + contentView.getWidth();
        int contentTop = top + contentView.getTop();
        int contentBottom = contentTop + contentView.getHeight();
        RectF rectF = new RectF(contenLeft, contentTop, contentRight, contentBottom);
        float touchX = event.getX();
        float touchY = event.getY();
        if (rectF.contains(touchX, touchY))
            return false;

        // A copy is changed and passed on, so the original event's action and location stay as
        // they were.
        MotionEvent copy = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP)
            copy.setAction(MotionEvent.ACTION_OUTSIDE);
        // Below Android P the copy becomes a DOWN at (-slop-1, -slop-1), one pixel past the slop
        // beyond the window's top-left corner, which Dialog's out-of-bounds check on DOWN counts
        // as outside; this overrides the OUTSIDE action set just above for UP.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            copy.setAction(MotionEvent.ACTION_DOWN);
            copy.setLocation(-touchSlop - 1, -touchSlop - 1);
        }
        v.performClick();
        return dialog.onTouchEvent(copy);
    }
}
