/*
 * Interpolates two Rects for animators, moving each edge linearly by fraction and truncating
 * toward zero. E.g. left 0 to 100 at fraction 0.25 gives 25.
 */
package elvemex;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

class RectEvaluator implements TypeEvaluator {

    private Rect reuseRect;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Rect) startValue, (Rect) endValue);
    }

    public Rect interpolate(float fraction, Rect start, Rect end) {

        int left = start.left + (int) ((end.left - start.left) * fraction);
        int top = start.top + (int) ((end.top - start.top) * fraction);
        int right = start.right + (int) ((end.right - start.right) * fraction);
        int bottom = start.bottom + (int) ((end.bottom - start.bottom) * fraction);

        // A new Rect is allocated per call unless reuseRect holds one, which is then overwritten
        // and returned.
        if (reuseRect == null) {
            return new Rect(left, top, right, bottom);
        } else {
            reuseRect.set(left, top, right, bottom);
            return reuseRect;
        }
    }
}
