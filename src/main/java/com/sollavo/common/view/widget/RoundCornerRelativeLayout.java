/*
 * Clips the children while they draw to a rounded rectangle the size of the view. The rectangle is
 * rebuilt on every draw, so size changes are followed.
 */
package com.sollavo.common.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose content is clipped to a rounded rectangle of corner radius cornerSize
 * (half the width makes a circle).
 */
public class RoundCornerRelativeLayout extends RelativeLayout {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float cornerSize;

    public RoundCornerRelativeLayout(Context context) {
        super(context);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCornerSize(float cornerSize) {
        this.cornerSize = cornerSize;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A radius of zero or less draws without clipping.
        if (cornerSize <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // Only dispatchDraw is clipped, so the layout's own background, which is drawn before it,
        // keeps square corners.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, cornerSize, cornerSize, Path.Direction.CW);
        // Restoring to the saved count after the children keeps the clip away from anything drawn
        // after them.
        int save = canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
