/*
 * Draws a ring as two arcs, a full background circle and a round-capped progress arc starting at
 * the top, and animates the progress by ticking a Handler message. start() zeroes the swept angle
 * and posts message 0. Each tick reposts itself after frameDelay ms, adds the share of 360 degrees
 * that frameDelay is of duration, and redraws, until the angle reaches 360 and the
 * OnCompleteListener fires. reset() zeroes the angle and posts message 2, which drops pending
 * ticks and redraws an empty arc. Colours and stroke width come from layout attributes and are
 * copied into the paints once, at construction.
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

public class CircleProgress extends View {
    // Forwards messages to a weakly held callback.
    public static class WeakHandler extends Handler {
        /**
         * Only the callback is held weakly; the view keeps a strong reference in its callback
         * field, so forwarding works while the view is reachable, and a message arriving after the
         * callback is collected is dropped.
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

    /**
     * Called from the first tick that finds the angle at or past 360 degrees, on the handler's
     * thread, after which ticking stops.
     */
    public interface OnCompleteListener {
        void onComplete();
    }

    private int defaultProgressColor;
    private Paint progressPaint;
    private Paint bgPaint;
    private int progressColor;
    private int defaultBgColor;
    private int bgColor;
    /**
     * Animation length in milliseconds, the same unit as frameDelay. The default of 1 makes one
     * tick add 360*30/1 = 10800 degrees, so without setProgressDuration the ring fills on the
     * first tick.
     */
    private int duration;
    private int defaultSize;
    private float strokeWidth;
    private int startAngle;
    private int frameDelay;
    private float defaultStrokeWidth;
    /**
     * Accumulated angle in degrees; it is never clamped, so the last step can overshoot 360, which
     * drawArc renders as a complete circle.
     */
    private float sweepAngle;
    private RectF arcRect;
    private Handler handler;
    private OnCompleteListener listener;
    private Handler.Callback callback;

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.defaultProgressColor = Color.parseColor("#BD57FC");
        this.defaultStrokeWidth = (float) ScreenUtils.dpToPx(1);
        this.progressColor = this.defaultProgressColor;
        this.defaultBgColor = Color.parseColor("#00000000");
        this.bgColor = this.defaultBgColor;
        this.duration = 1;
        this.defaultSize = ScreenUtils.dpToPx(50);
        this.strokeWidth = this.defaultStrokeWidth;
        this.startAngle = -90;
        this.frameDelay = 30;
        // Must be assigned before initPaints runs, because the WeakHandler built there captures
        // this field's value.
        this.callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch(msg.what) {
                    case 0:
                        // The check comes before the increment, so the tick that pushed the angle
                        // past 360 already drew that frame, and the following tick only reports
                        // completion and stops rescheduling.
                        if (CircleProgress.this.sweepAngle >= 360.0F) {
                            if (listener != null) {
                                CircleProgress.this.listener.onComplete();
                            }
                            return true;
                        }
                        CircleProgress.this.handler.sendEmptyMessageDelayed(0, (long)CircleProgress.this.frameDelay);
                        // Example: duration 3000 and frameDelay 30 give a step of 360*30/3000 =
                        // 3.6 degrees, so 100 ticks, about 3 seconds. A duration of 0 makes the
                        // float step infinite and the next tick completes.
                        CircleProgress.this.sweepAngle += 360.0F * (float)CircleProgress.this.frameDelay / (float)CircleProgress.this.duration;
                        CircleProgress.this.invalidate();
                        break;
                    case 1:
                        CircleProgress.this.handler.removeCallbacksAndMessages(null);
                        break;
                    case 2:
                        // Clearing the queue stops a running tick chain; the redraw then shows the
                        // angle that reset() already set to 0.
                        CircleProgress.this.handler.removeCallbacksAndMessages(null);
                        CircleProgress.this.invalidate();
                }

                return true;
            }
        };
        // Attributes must be read before initPaints, since the paints copy the colour and stroke
        // values only once.
        this.initAttributes(context, attrs);
        this.initPaints();
    }

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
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
        this.handler = new WeakHandler(callback);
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
        // Both dimensions ask for the 50 dp default plus padding, so without exact sizes the ring
        // is square.
        this.setMeasuredDimension(this.measureWidth(widthMeasureSpec, this.defaultSize), this.measureHeight(heightMeasureSpec, this.defaultSize));
    }

    private int measureWidth(int widthMeasureSpec, int width) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int result = specSize;
        // EXACTLY keeps the parent's size, UNSPECIFIED takes the default plus padding, and AT_MOST
        // takes the smaller of the two, e.g. a 150 px default against a 100 px limit gives 100 px.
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
        // The oval is inset by the full stroke width on every side; the stroke is centred on the
        // path, so half its width is spare margin and none is clipped. Padding is not applied
        // here, and a non-square view gives an oval.
        this.arcRect.left = this.strokeWidth;
        this.arcRect.right = (float)this.getWidth() - this.strokeWidth;
        this.arcRect.bottom = (float)this.getHeight() - this.strokeWidth;
        this.arcRect.top = this.strokeWidth;
        this.drawBackground(canvas);
        this.drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        // startAngle -90 is the top of the circle, and a positive sweep runs clockwise from there.
        canvas.drawArc(this.arcRect, (float)this.startAngle, this.sweepAngle, false, this.progressPaint);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawArc(this.arcRect, 0.0F, 360.0F, false, this.bgPaint);
    }

    public void setProgressDuration(int duration) {
        this.duration = duration;
    }

    public void start() {
        this.sweepAngle = 0.0F;
        this.handler.sendEmptyMessage(0);
    }

    public void reset() {
        this.sweepAngle = 0.0F;
        this.handler.sendEmptyMessage(2);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }
}
