/*
 * Turns two-finger movement into rotation steps. When a pointer goes down or up with two on
 * screen, the slope of the line from pointer 0 to pointer 1 becomes the baseline. Each move turns
 * the old and new slopes into angles, reports the difference with the pointers' midpoint as pivot,
 * then makes the new slope the baseline.
 */
package com.sollavo.common.crop;

import android.view.MotionEvent;

public class RotateGestureHandler {

    private OnRotateListener listener;

    private float firstX;
    private float firstY;
    private float secondX;
    private float secondY;

    private float previousSlope = 0;
    private float currentSlope = 0;

    public RotateGestureHandler(OnRotateListener onRotateListener) {
        listener = onRotateListener;
    }

    public void handleTouch(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (motionEvent.getPointerCount() == 2) {
                    previousSlope = calculateSlope(motionEvent);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionEvent.getPointerCount() > 1) {
                    currentSlope = calculateSlope(motionEvent);
                    // atan maps a slope into -90..90 degrees. Example: baseline slope 0 and new
                    // slope 1 give 45 - 0 = 45 degrees. When the line passes vertical, say from 89
                    // to -89 degrees, the difference of -178 exceeds 120 and is not reported, but
                    // the baseline still moves on.
                    double angle = Math.toDegrees(Math.atan(currentSlope)) - Math.toDegrees(Math.atan(previousSlope));
                    if (Math.abs(angle) > 120) {
                        //不支持旋转的角度
                    } else {
                        // The pivot uses the coordinates calculateSlope just stored for this
                        // event.
                        float aPivotX = (firstX + secondX) / 2;
                        float aPivotY = (firstY + secondY) / 2;
                        listener.onRotate((float) angle, aPivotX, aPivotY);
                    }
                    previousSlope = currentSlope;
                }
                break;
        }
    }

    private float calculateSlope(MotionEvent motionEvent) {
        // Also stores both pointers' positions for the pivot. Equal x values give an infinite
        // slope, which atan turns into 90 or -90 degrees.
        firstX = motionEvent.getX(0);
        firstY = motionEvent.getY(0);

        secondX = motionEvent.getX(1);
        secondY = motionEvent.getY(1);

        return (secondY - firstY) / (secondX - firstX);
    }

    public interface OnRotateListener {

        void onRotate(float degrees, float pivotX, float pivotY);
    }
}
