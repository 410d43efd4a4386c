/*
 * Draws a rounded-rectangle track over a FrameLayout's children, with a ring of coloured dots on
 * it whose colours step along the track. onSizeChanged builds the track path inside the padding
 * and samples evenly spaced dot centres from it. Each dispatchDraw paints the track and dots, then
 * scheduleTick queues tickRunnable, which shifts the shared colour offset and invalidates. Drawing
 * and ticking so drive each other in a loop of about 300 ms.
 */
package com.sollavo.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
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

public class MoveBallFrameLayout extends FrameLayout {

    private Path path;
    private PathMeasure pathMeasure;
    private Paint paint;
    private Point ballPosition;
    /**
     * Dot centres in path order, rebuilt on each size change and read by drawBalls every frame.
     */
    private List<Point> points = new ArrayList<>();
    private int strokeWidth;
    private float cornerRadius;
    private int borderColor;
    private int fillColor;
    /**
     * Colour phase shared by tickRunnable and drawBalls; it starts at Long.MAX_VALUE and only
     * decreases, one step per tick.
     */
    private long offset = Long.MAX_VALUE;
    private static final int[] ballColors = new int[]{
            Color.parseColor("#5E8DD3"),
            Color.parseColor("#F7B90B"),
            Color.parseColor("#F73A0B"),
            Color.parseColor("#47DE4E"),
    };
    private int[] palette = ballColors;
    /**
     * elapsedRealtime of the last post, which scheduleTick compares against to allow one post per
     * 300 ms.
     */
    private long lastPostTime = 0;

    public MoveBallFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public MoveBallFrameLayout(Context context) {
        this(context, null);
    }

    public MoveBallFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Values come from the MoveBallFrameLayout styleable; stroke width and corner radius
        // default to 10 px and both colours to the same orange.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MoveBallFrameLayout);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.MoveBallFrameLayout_mv_strokeWidth, 10);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.MoveBallFrameLayout_mv_cornerRadius, 10);
        fillColor = ta.getColor(R.styleable.MoveBallFrameLayout_mv_fillColor,
                Color.parseColor("#FB7812"));
        borderColor = ta.getColor(R.styleable.MoveBallFrameLayout_mv_borderColor,
                Color.parseColor("#FB7812"));
        ta.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        path = new Path();
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            path.reset();
            points.clear();
            // Only paddingLeft and paddingTop are compared, and the rectangle below uses the left
            // padding for all four sides.
            int padding = getPaddingLeft();
            if (padding != getPaddingTop()) {
                throw new IllegalArgumentException("padding must be set , or set paddingLeft == paddingTop == PaddingRight == PaddingBottom ");
            }

            // Half the stroke is subtracted so the stroke's inner edge meets the padding line;
            // padding 20 and stroke 10 give a rect inset 15 px, whose stroke spans 10 to 20 px
            // from each edge.
            int gap = padding - strokeWidth / 2;
            RectF rect = new RectF(gap, gap, w - gap, h - gap);
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);

            //度量path
            pathMeasure = new PathMeasure(path, false);
            float length = pathMeasure.getLength();
            // Dots are spaced about two stroke widths apart: a 200x100 view with padding 20,
            // stroke 10 and radius 10 gives a path of about 462.8 px, 23 divisions and a step of
            // about 20.1 px.
            int divisions = (int) (length / (2 * strokeWidth));
            float step = length / divisions;
            float[] position = new float[2];
            for (float distance = 0; distance <= length; distance += step) {
                if (pathMeasure.getPosTan(distance, position, null)) {
                    points.add(new Point((int) position[0], (int) position[1]));
                }
            }
        }
    }

    /**
     * Each tick moves the colour phase by one and requests a redraw, and that redraw calls
     * scheduleTick again.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            offset--;
            invalidate();
        }
    };

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the track and dots are painted on top of them.
        super.dispatchDraw(canvas);
        drawTrack(canvas);
        drawBalls(canvas);
        scheduleTick();
    }

    private void drawTrack(Canvas canvas) {
        paint.setColor(borderColor);
        // The track is two passes over the same path: a full-width border stroke, then a line one
        // fifth as wide in fillColor along its centre.
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);

        paint.setColor(fillColor);
        paint.setStrokeWidth(strokeWidth / 5);
        canvas.drawPath(path, paint);
    }

    private void drawBalls(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        int divisions = palette.length;
        // Dot radius is 4 px less than half the stroke; with the default stroke of 10 it is 1 px.
        int r = strokeWidth / 2 - 4;
        for (int i = 0, len = points.size(); i < len; i++) {
            ballPosition = points.get(i);
            // Dot i takes palette[(i + offset) % palette.length]; while the sum stays
            // non-negative, lowering offset by one gives dot i + 1 the colour dot i had, so the
            // pattern advances along the clockwise path. Math.abs keeps the index in range when i
            // + offset wraps negative from the Long.MAX_VALUE start.
            int colorIndex = Math.abs((int) ((i + offset) % divisions));
            paint.setColor(palette[colorIndex]);
            canvas.drawCircle(ballPosition.x, ballPosition.y, r, paint);
        }
    }

    public void scheduleTick() {
        long now = SystemClock.elapsedRealtime();
        // Draws within 300 ms of the last post queue nothing, so redraws from other causes don't
        // stack extra ticks.
        long delay = now - lastPostTime;
        if (delay > 300) {
            postDelayed(tickRunnable, 300);
            lastPostTime = now;
        }
    }

}
