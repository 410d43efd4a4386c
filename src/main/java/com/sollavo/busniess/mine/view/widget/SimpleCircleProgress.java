/*
 * Draws the same two-arc ring as a countdown driven by the wall clock: the progress angle is
 * recomputed on every draw from the time elapsed since startTime over duration, rather than
 * accumulated. start() records the start time, clears pending messages and posts message 0. Each
 * tick reports elapsed milliseconds to the OnProgressListener, reposts itself after frameDelay ms
 * and redraws, until elapsed reaches duration, when it calls onComplete, redraws and stops.
 * reset() moves startTime to now and posts message 2, which drops pending ticks and redraws an
 * empty arc. Because the angle depends only on time, late ticks do not slow the ring.
 */
package com.sollavo.busniess.mine.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

import elvemex.ScreenUtils;
import com.xyz.wowokaihei.R;

public class SimpleCircleProgress extends View {
    // Forwards messages to a weakly held callback.
    public static class WeakHandler extends Handler {
        /**
         * Weak reference only; the view's callback field keeps the callback alive as long as the
         * view is.
         */
        private WeakReference<Callback> callbackRef;

        public WeakHandler(Callback callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.callbackRef != null && this.callbackRef.get() != null) {
                this.callbackRef.get().handleMessage(msg);
            }

        }
    }

    private final int defaultProgressColor = Color.parseColor("#BD57FC");
    private int progressColor;
    private final int defaultBgColor;
    private int bgColor;
    private final float defaultStrokeWidth;
    private float strokeWidth;
    private Paint progressPaint;
    private Paint bgPaint;
    /**
     * Length of a run in milliseconds, 60000 by default; both the tick and onDraw read it live, so
     * changing it mid-run rescales the arc at the next frame.
     */
    private long duration;
    /**
     * Starts at 0, so before start() or reset() the elapsed time is the whole clock value and
     * drawProgress clamps the arc to a full ring.
     */
    private long startTime;
    private int defaultSize;
    private int startAngle;
    private int frameDelay;
    private RectF arcRect;
    private Handler handler;
    private OnProgressListener listener;
    private Handler.Callback callback;

    public SimpleCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.progressColor = this.defaultProgressColor;
        this.defaultBgColor = Color.parseColor("#00000000");
        this.bgColor = this.defaultBgColor;
        this.defaultStrokeWidth = (float) ScreenUtils.dpToPx(1);
        this.strokeWidth = this.defaultStrokeWidth;
        this.duration = 60000L;
        this.startTime = 0L;
        this.defaultSize = ScreenUtils.dpToPx(50);
        this.startAngle = -90;
        this.frameDelay = 50;
        // Assigned before initPaints so the WeakHandler created there captures a non-null
        // callback.
        this.callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch(msg.what) {
                    case 0:
                        // Elapsed time is read separately here and for onProgress, so the reported
                        // value can be slightly larger than the one tested. With duration 0 the
                        // first tick completes at once.
                        if (System.currentTimeMillis() - startTime >= duration) {
                            if (listener != null) {
                                SimpleCircleProgress.this.listener.onComplete();
                            }
                        } else {
                            if (listener != null) {
                                SimpleCircleProgress.this.listener.onProgress(System.currentTimeMillis() - startTime);
                            }

                            SimpleCircleProgress.this.handler.sendEmptyMessageDelayed(0, (long)SimpleCircleProgress.this.frameDelay);
                        }

                        // The redraw runs on the completing tick too, so the last frame shows the
                        // clamped full circle.
                        SimpleCircleProgress.this.invalidate();
                        break;
                    case 1:
                        SimpleCircleProgress.this.handler.removeCallbacksAndMessages(null);
                        break;
                    case 2:
                        SimpleCircleProgress.this.handler.removeCallbacksAndMessages(null);
                        SimpleCircleProgress.this.invalidate();
                }

                return true;
            }
        };
        this.initAttributes(context, attrs);
        this.initPaints();
    }

    public SimpleCircleProgress(Context context) {
        this(context, null);
    }

    public SimpleCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Reads the CircleProgress attribute set, so both widgets take the same colour and
            // stroke-width attributes.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
            this.progressColor = typedArray.getColor(R.styleable.CircleProgress_circle_progress_a_color, this.defaultProgressColor);
            this.bgColor = typedArray.getColor(R.styleable.CircleProgress_circle_progress_b_bg_color, this.bgColor);
            this.strokeWidth = typedArray.getDimension(R.styleable.CircleProgress_circle_progress_c_stroke_width, this.strokeWidth);
            typedArray.recycle();
        }

    }

    private void initPaints() {
        this.bgPaint = new Paint();
        this.bgPaint.setColor(this.bgColor);
        this.bgPaint.setStrokeWidth(this.strokeWidth);
        this.bgPaint.setStyle(Paint.Style.STROKE);
        this.bgPaint.setAntiAlias(true);
        this.handler = new WeakHandler(this.callback);
        this.progressPaint = new Paint();
        this.progressPaint.setColor(this.progressColor);
        this.progressPaint.setStrokeWidth(this.strokeWidth);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStrokeCap(Paint.Cap.ROUND);
        this.arcRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(this.measureWidth(widthMeasureSpec, this.defaultSize), this.measureHeight(heightMeasureSpec, this.defaultSize));
    }

    private int measureWidth(int widthMeasureSpec, int width) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int result = specSize;
        // Same rules as CircleProgress: an exact size is kept, otherwise the 50 dp default plus
        // padding, capped by an AT_MOST limit and raised to the suggested minimum.
        if (specMode != MeasureSpec.EXACTLY) {
            result = width + this.getPaddingLeft() + this.getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        result = Math.max(result, this.getSuggestedMinimumWidth());
        return result;
    }

    private int measureHeight(int heightMeasureSpec, int height) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int result = specSize;
        if (specMode != MeasureSpec.EXACTLY) {
            result = height + this.getPaddingTop() + this.getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        result = Math.max(result, this.getSuggestedMinimumHeight());
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.arcRect.left = this.strokeWidth;
        this.arcRect.right = (float)this.getWidth() - this.strokeWidth;
        this.arcRect.bottom = (float)this.getHeight() - this.strokeWidth;
        this.arcRect.top = this.strokeWidth;
        this.drawBackground(canvas);
        this.drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        // Example: 15000 ms elapsed of 60000 gives 360*15000/60000 = 90 degrees, a quarter ring
        // from the top to the right; the min keeps every later frame at 360.
        float sweepAngle = Math.min(360.0F * (float)(System.currentTimeMillis() - this.startTime) / (float)this.duration, 360.0F);
        canvas.drawArc(this.arcRect, (float)this.startAngle, sweepAngle, false, this.progressPaint);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawArc(this.arcRect, 0.0F, 360.0F, false, this.bgPaint);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start() {
        this.startTime = System.currentTimeMillis();
        // Clearing first means a second start() restarts the run instead of adding another tick
        // chain.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.sendEmptyMessage(0);
    }

    public void reset() {
        // Moving the start to now makes the redraw from message 2 show an empty arc, since elapsed
        // is about 0.
        this.startTime = System.currentTimeMillis();
        this.handler.removeCallbacksAndMessages(null);
        this.handler.sendEmptyMessage(2);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    public interface OnProgressListener {
        void onComplete();

        /**
         * elapsed is in milliseconds since start() and is below duration when reported.
         */
        void onProgress(long elapsed);
    }
}
