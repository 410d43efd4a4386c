package com.sollavo.common.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image clipped to rounded corners of cornerSize.
 */
public class WoWoRoundCornerImageView extends AppCompatImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float cornerSize;

    public WoWoRoundCornerImageView(Context context) {
        super(context);
        cornerSize = 8 * context.getResources().getDisplayMetrics().density;
    }

    public WoWoRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerSize = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, cornerSize, cornerSize, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
