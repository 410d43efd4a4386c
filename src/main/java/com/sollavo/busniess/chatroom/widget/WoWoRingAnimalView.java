/*
 * Draws a circular progress ring: a track circle plus an arc that starts at 12 o'clock and sweeps
 * clockwise by progress degrees (0 to 360). animateProgress starts an ObjectAnimator on the
 * "Progress" property, which calls setProgress on every frame. setProgress limits redraws to one
 * per 100 ms, except when progress reaches 360.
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

import java.lang.reflect.Field;

import elvemex.DimenUtils;

public class WoWoRingAnimalView extends View {
    private Paint trackPaint;
    private Paint progressPaint;
    private int progressColor = 0xffffe565;
    /**
     * Fully transparent by default, so only the progress arc is visible.
     */
    private int trackColor = 0x00000000;
    /**
     * Sweep angle in degrees, from 0 to 360.
     */
    private float progress;
    /**
     * The progress value when the latest animateProgress call started.
     */
    private float startProgress;
    private ObjectAnimator progressAnimator;
    private float drawSize;
    /**
     * Overwritten with 2dp in pixels by initPaints.
     */
    private int strokeWidth = 12;
    private long lastDrawTime;
    private long lastUpdateTime;

    public WoWoRingAnimalView(Context context) {
        super(context);
        initPaints();
    }

    public WoWoRingAnimalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WoWoRingAnimalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        strokeWidth = DimenUtils.dpToPx(2);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        // The width is still 0 during construction; onDraw recomputes drawSize on every draw.
        drawSize = getWidth();
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        // The progress stroke is half a pixel wider than the track and has round caps.
        progressPaint.setStrokeWidth(strokeWidth + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Height is ignored and the rect is square from the width: with width 100 and stroke 4,
        // the rect is (4,4,96,96).
        drawSize = getWidth() - strokeWidth;
        RectF drawRect = new RectF(strokeWidth, strokeWidth, drawSize, drawSize);
        trackPaint.setColor(trackColor);
        canvas.drawArc(drawRect, 0, 360, false, trackPaint);
        progressPaint.setColor(progressColor);
        canvas.drawArc(drawRect, -90, progress, false, progressPaint);
    }

    /**
     * duration is the time for a full 0→360 sweep; targetDuration is how long this call runs. With
     * duration 10000 at progress 90, the elapsed part is 2500 and 7500 remains. A targetDuration
     * of 3000 ends at 90+108=198; a targetDuration of 9000 is clamped to 7500 and ends at 360.
     */
    public void animateProgress(float duration, float targetDuration, Animator.AnimatorListener listener) {
        forceDurationScale();
        // Cancelling first means the new run starts from wherever the previous animation stopped.
        cancelAnimation();
        float totalProgress = 360;
        float currentProgress = this.progress;
        float progress = 0f;
        float animHasRun = currentProgress / totalProgress * duration;
        float animToRun = duration - animHasRun;
        if (targetDuration > animToRun) {
            targetDuration = animToRun;
            progress = 360f;
        } else {
            progress = currentProgress + targetDuration / duration * 360f;
        }
        startProgress = this.progress;
        progressAnimator = ObjectAnimator.ofFloat(this, "Progress", startProgress, progress);
        progressAnimator.setDuration((long) targetDuration);
        progressAnimator.setInterpolator(new LinearInterpolator());
        // Because a later call cancels this animator, the listener also receives its cancel and
        // end events.
        progressAnimator.addListener(listener);
        progressAnimator.start();
    }

    /**
     * Sets ValueAnimator's private static duration scale to 1 for the whole process, so durations
     * ignore the system animator scale setting. Any reflection failure is printed and ignored.
     */
    private void forceDurationScale() {
        try {
            Field field = getField();
            field.setFloat(null, 1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private Field getField() throws NoSuchFieldException {
        Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
        field.setAccessible(true);
        return field;
    }

    public void cancelAnimation() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
    }

    @Keep
    public void setProgress(float value) {
        progress = value;
        lastUpdateTime = System.currentTimeMillis();
        //限制动画刷新频率
        if (lastUpdateTime - lastDrawTime > 100) {
            invalidate();
            lastDrawTime = lastUpdateTime;
        } else if (progress == 360) {
            invalidate();
        }
    }

    public float getProgress() {
        return progress;
    }

    public float getStartProgress() {
        return startProgress;
    }

}
