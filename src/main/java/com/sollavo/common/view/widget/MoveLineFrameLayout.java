/*
 * Draws a glowing rounded-rectangle band over a FrameLayout's children, with a row of dots along
 * its middle that alternate between two colours and swap on each tick. onSizeChanged builds two
 * paths from the padding: an even-odd ring for the band, and a centreline from which dot centres
 * are sampled. Each dispatchDraw paints the band and dots, then scheduleTick queues tickRunnable,
 * which shifts the colour offset and invalidates, repeating about every 300 ms.
 */
package com.sollavo.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class MoveLineFrameLayout extends FrameLayout {

    private Paint paint;
    private BlurMaskFilter blurFilter;
    private Path measurePath;
    private Path strokePath;
    private Point ballPosition;
    private PathMeasure pathMeasure;
    private float cornerRadius;
    private List<Point> points = new ArrayList<>();
    /**
     * Colour phase, decremented once per tick; a dot's colour depends only on the parity of its
     * index plus this value.
     */
    private long offset = Long.MAX_VALUE;
    private static final int[] colors = new int[]{
            Color.parseColor("#ff217b"),
            Color.parseColor("#fbe812"),
    };
    private int[] palette = colors;

    private long lastPostTime = 0;
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            offset--;
            invalidate();
        }
    };

    public MoveLineFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public MoveLineFrameLayout(Context context) {
        this(context, null);
    }

    public MoveLineFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Only the corner radius is read, from the MoveBallFrameLayout styleable, defaulting to 10
        // px.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MoveBallFrameLayout);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.MoveBallFrameLayout_mv_cornerRadius, 10);
        ta.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        measurePath = new Path();
        strokePath = new Path();
        // Software layer because mask filters such as the blur below are not drawn under hardware
        // acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // OUTER blur paints only a 15 px halo outside the filled shape.
        blurFilter = new BlurMaskFilter(15.0f, BlurMaskFilter.Blur.OUTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            measurePath.reset();
            strokePath.reset();
            points.clear();
            // Only paddingLeft and paddingTop are compared, and all rectangles below use the left
            // padding for every side.
            int padding = getPaddingLeft();
            if (padding != getPaddingTop()) {
                throw new IllegalArgumentException("padding must be set , or set paddingLeft == paddingTop == PaddingRight == PaddingBottom ");
            }

            // Band geometry in px: the inner edge sits at gap = padding - 2 from each side and the
            // outer edge fillWidth (20) further out, so the band lies inside the padding area.
            int strokeWidth = 2;
            int fillWidth = 20;
            int gap = padding - strokeWidth;
            // Centreline of the band, inset (2*gap - fillWidth)/2 = gap - 10; padding 40 gives gap
            // 38, outer edge at 18, inner edge at 38 and centreline at 28.
            RectF rect = new RectF((gap + gap - fillWidth) >> 1, (gap + gap - fillWidth) >> 1, w - ((gap + gap - fillWidth) >> 1), h - ((gap + gap - fillWidth) >> 1));
            measurePath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);

            rect = new RectF(gap - fillWidth, gap - fillWidth, w - (gap - fillWidth), h - (gap - fillWidth));
            strokePath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);

            rect = new RectF(gap, gap, w - gap, h - gap);
            strokePath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            // Even-odd fill makes the area inside both rectangles a hole, so filling strokePath
            // paints only the 20 px band between them.
            strokePath.setFillType(Path.FillType.EVEN_ODD);

            //度量path
            pathMeasure = new PathMeasure(measurePath, false);
            float length = pathMeasure.getLength();
            int ballMargin = 64;
            // Dots sit about 64 px apart: a 400x200 view with padding 40 and radius 10 gives a
            // 344x144 rect, a length of about 958.8, 14 divisions and a step of about 68.5 px.
            int divisions = (int) (length / ballMargin);
            float step = length / divisions;
            float[] position = new float[2];
            for (float distance = 0; distance <= length; distance += step) {
                if (pathMeasure.getPosTan(distance, position, null)) {
                    points.add(new Point((int) position[0], (int) position[1]));
                }
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawTrack(canvas);
        drawBalls(canvas);
        scheduleTick();
    }

    private void drawTrack(Canvas canvas) {
        // The blurred fill draws the orange glow around the band; clearing the filter right after
        // keeps the outline and dots sharp.
        paint.setMaskFilter(blurFilter);
        paint.setColor(Color.parseColor("#fb7812"));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(strokePath, paint);
        paint.setMaskFilter(null);

        paint.setColor(Color.parseColor("#fbab12"));
        // A 3 px outline in a lighter orange traces both the outer and inner edges, since
        // strokePath holds both rectangles.
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(strokePath, paint);
    }

    private void drawBalls(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        int divisions = palette.length;
        for (int i = 0, len = points.size(); i < len; i++) {
            ballPosition = points.get(i);
            // With two colours the index is the parity of i + offset, so neighbouring dots differ
            // and every tick swaps all of them; Math.abs keeps it 0 or 1 when the sum wraps
            // negative from the Long.MAX_VALUE start.
            int colorIndex = Math.abs((int) ((i + offset) % divisions));
            paint.setColor(palette[colorIndex]);
            // Radius 10 is half of fillWidth, so each dot spans the band's full width.
            canvas.drawCircle(ballPosition.x, ballPosition.y, 10, paint);
        }
    }

    public void scheduleTick() {
        long now = SystemClock.elapsedRealtime();
        long delay = now - lastPostTime;
        // Allows one tickRunnable post per 300 ms however often the view redraws.
        if (delay > 300) {
            postDelayed(tickRunnable, 300);
            lastPostTime = now;
        }
    }

}
