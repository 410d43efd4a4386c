/*
 * Draws an animated three-color gradient in a rounded rectangle behind the button text.
 * onSizeChanged builds a mirrored gradient six widths long, drawShimmer shifts it left as time
 * passes, and onDraw paints it before the text and then invalidates so the next frame follows.
 * startTime is reset on each size change, so the animation restarts from its first position.
 */
package com.sollavo.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.xyz.wowokaihei.R;

public class ColorfulButton extends AppCompatTextView {
    RectF bounds;
    Paint paint;
    LinearGradient gradient;
    int radius;
    Matrix matrix;
    long startTime;

    public ColorfulButton(Context context) {
        this(context, null);
    }

    public ColorfulButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorfulButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // cb_radius gives the corner radius in pixels and defaults to 0, which gives square
        // corners.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorfulButton);
        radius = ta.getDimensionPixelSize(R.styleable.ColorfulButton_cb_radius, 0);
        ta.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
        paint.setColor(0xffff0000);
        bounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawShimmer(canvas);
        super.onDraw(canvas);
        // Requesting a redraw from every draw keeps the shimmer moving for as long as the view is
        // drawn.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height skips gradient creation; gradient stays null and drawShimmer then
        // draws nothing.
        if (w == 0 || h == 0) return;
        bounds.set(0, 0, w, h);
        // MIRROR tiling reflects the colors past w*6, so the ever-growing translation never runs
        // past the end of the gradient.
        gradient = new LinearGradient(0, 0, w * 6, 0, new int[]{0xff5595ff, 0xff7948ee, 0xffdf518a}, null, Shader.TileMode.MIRROR);
        matrix.setTranslate(0, 0);
        gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);
        startTime = 0;
    }

    private void drawShimmer(Canvas canvas) {
        if (gradient == null) return;
        // The first frame after a size change records the animation's starting time.
        if (startTime == 0)
            startTime = SystemClock.elapsedRealtime();
        // Example: 250 ms after start, percent is 0.5, so on a 200 px wide button the gradient
        // shifts 200 px, two widths per 500 ms.
        float percent = ((SystemClock.elapsedRealtime() - startTime) / 500F);
        int translateX = (int) (percent * 2 * getWidth());
        matrix.setTranslate(-translateX, 0);
        gradient.setLocalMatrix(matrix);
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}
