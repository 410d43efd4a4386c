/*
 * Draws a circular progress ring and animates it. startAnimation turns a time budget into degrees
 * of sweep and drives setProgress through an ObjectAnimator on the "Progress" property.
 * setProgress stores the angle and throttles redraws. onDraw paints a full track circle plus an
 * arc whose sweep equals the stored angle, starting at twelve o'clock. Progress is kept between
 * animations, so each new start continues from where the ring stopped.
 */
package com.sollavo.busniess.chatroom.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;

import elvemex.DensityUtils;

import java.lang.reflect.Field;

public class RingAnimalView extends View {
    private Paint trackPaint;//画轨道的画笔
    private Paint progressPaint;//画进度的画笔
    private ObjectAnimator animator;
    private long lastUpdateTime;
    private long lastInvalidateTime;//最后一次重绘时间
    private int progressColor = 0xFFFFE565;
    /**
     * A color of 0 has zero alpha, so the track is invisible unless this value is changed.
     */
    private int trackColor = 0;
    private float arcSize;
    private int strokeWidth = 12;
    /**
     * Sweep angle in degrees, expected between 0 and 360; the animator writes it through
     * setProgress.
     */
    private float progress;
    private float startProgress;

    public RingAnimalView(Context context) {
        super(context);
        initPaints();
    }

    public RingAnimalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RingAnimalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        strokeWidth = DensityUtils.dp2px(2);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        // getWidth() is still 0 during construction; onDraw recomputes arcSize from the laid-out
        // width.
        arcSize = getWidth();
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        // Half a pixel wider than the track, so the rounded progress stroke fully covers the track
        // beneath it.
        progressPaint.setStrokeWidth(strokeWidth + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rect is inset by strokeWidth so the stroke stays inside the view; only the width is
        // used, so the height is treated as equal to it.
        arcSize = getWidth() - strokeWidth;
        RectF rectF = new RectF(strokeWidth, strokeWidth, arcSize, arcSize);
        //画背景
        trackPaint.setColor(trackColor);
        canvas.drawArc(rectF, 0, 360, false, trackPaint);
        //画进度
        progressPaint.setColor(progressColor);
        float startAngle = -90f;
        // The sweep is progress degrees clockwise from -90, which is the top of the circle.
        canvas.drawArc(rectF, startAngle, progress, false, progressPaint);
    }

    /**
     * 播放进度动画
     *
     * @param maxValue  进度条最大值（与duration同单位）
     * @param duration  本次播放时长（毫秒）
     * @param listener  动画监听
     */
    public void startAnimation(float maxValue, float duration, Animator.AnimatorListener listener) {
        disableDurationScale();
        cancelAnimation();
        float end = 360;
        //剩余可播放的时长
        float last = (maxValue - progress / 360f * maxValue);
        // Example: a duration of 9000 exceeds 7500, so it is cut to 7500 and the ring runs to 360;
        // a duration of 3000 fits, giving end = 90 + 3000/10000*360 = 198.
        if (duration > last) {
            duration = last;
        } else {
            end = progress + (duration / maxValue * 360f);
        }
        startProgress = progress;
        // The property name "Progress" makes ObjectAnimator call setProgress by reflection, which
        // is why setProgress carries @Keep.
        animator = ObjectAnimator.ofFloat(this, "Progress", progress, end);
        animator.setDuration((long) duration);
        //匀速插值，进度均匀变化
        animator.setInterpolator(new LinearInterpolator());
        // The listener is attached to a new animator on each call, so it only hears about this
        // run.
        animator.addListener(listener);
        animator.start();
    }

    // 通过反射把系统动画时长缩放重置为1
    private void disableDurationScale() {
        // Writes 1.0 into ValueAnimator's static scale field so the duration set below is not
        // stretched or shortened by the system animator scale; any reflection failure is printed
        // and the animation still starts.
        try {
            Field field = getField();
            field.setFloat(null, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Field getField() throws NoSuchFieldException {
        Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
        field.setAccessible(true);
        return field;
    }

    /**
     * 取消播放
     */
    public void cancelAnimation() {
        // Cancelling leaves progress at its last value, and Animator.cancel notifies the previous
        // listener's cancel and end callbacks.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Keep
    public void setProgress(float progress) {
        this.progress = progress;
        lastUpdateTime = System.currentTimeMillis();
        // Redraws at most once per 100 ms of wall-clock time; updates in between only store the
        // value.
        if (lastUpdateTime - lastInvalidateTime > 100) {
            invalidate();
            lastInvalidateTime = lastUpdateTime;
        } else if (this.progress == 360) {
            invalidate();
        }
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Progress captured when the latest startAnimation began.
     */
    public float getStartProgress() {
        return startProgress;
    }
}
