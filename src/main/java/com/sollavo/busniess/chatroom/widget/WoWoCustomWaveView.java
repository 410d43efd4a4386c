/*
 * Draws expanding, fading concentric circles from the view centre. A posted runnable adds waves in
 * bursts while running is true, and onDraw draws each live wave with a fill pass and a stroke
 * pass. Waves older than 2000 ms are dropped. Each WaveCircle works out its radius and alpha from
 * its own start time and the view's current maxRadius, initialRadius, maxAlpha and interpolator,
 * so changing these settings also changes waves that are already on screen.
 */
package com.sollavo.busniess.chatroom.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import elvemex.ActivityUtils;

/**
 * 声波控件
 */
public class WoWoCustomWaveView extends View {

    private Context context;
    private Paint fillPaint;
    Paint strokePaint;
    private float maxRadius;
    private int maxAlpha = 33; // 0 ~ 255
    private float maxRadiusRate = 0.85f;
    private int maxSpeed = 800; // 两个声波之间的最小间隔(ms)
    /**
     * Start time of the last wave added, used by addWave to drop waves that come sooner than
     * maxSpeed ms apart.
     */
    private long lastWaveTime;
    /**
     * Counts runnable ticks; every fourth tick is a pause instead of a wave.
     */
    private int frameCount = 0;

    private boolean running;
    private boolean maxRadiusSet;
    private float initialRadius;

    private List<WaveCircle> waves = new ArrayList<>();
    private Interpolator interpolator;

    /**
     * With maxSpeed 800 this adds waves at 0, 800 and 1600 ms, skips the tick at 2400 ms, and adds
     * the next wave at 4200 ms.
     */
    private Runnable waveRunnable = new Runnable() {
        @Override
        public void run() {
            // 判断Activity是否存活,Activity死了要停止发射声波
            if (context instanceof Activity && ActivityUtils.isActivityDead((Activity)context)) {
                running = false;
                return;
            }
            // emit on three ticks, pause on every fourth
            if (running) {
                frameCount++;
                if (frameCount % 4 != 0) {
                    addWave();
                    postDelayed(waveRunnable, maxSpeed);
                } else {
                    // on halt
                    postDelayed(waveRunnable, maxSpeed + 1000);
                }
            }
        }
    };

    public WoWoCustomWaveView(Context context) {
        super(context);

        this.context = context;
        interpolator = new LinearInterpolator();

        initPaints();
    }

    public WoWoCustomWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        interpolator = new LinearInterpolator();

        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xffff12ce);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(0xffee1abf);
    }

    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
    }

    public void setColors(int fillColor, int strokeColor) {
        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);
    }

    public void setStyle(Paint.Style style) {
        fillPaint.setStyle(style);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        if (!maxRadiusSet) {
            maxRadius = Math.min(width, height) * maxRadiusRate / 2;
        }
    }

    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
    }

    /**
     * The running check keeps repeated calls from starting a second posting chain; the first tick
     * runs at once and adds a wave right away.
     */
    public void start() {
        if (!running) {
            running = true;
            waveRunnable.run();
        }
    }

    /**
     * The runnable ends its chain at its next tick, and onDraw stops drawing waves as soon as this
     * flag is false.
     */
    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<WaveCircle> iterator = waves.iterator();
        // Waves are only drawn or expired while running is true; removing them through the
        // iterator is what lets the list empty and the 10 ms redraw loop end.
        while (iterator.hasNext() && running) {
            WaveCircle wave = iterator.next();

            float radius = wave.getRadius();

            long timeDiff = System.currentTimeMillis() - wave.startTime;
            if (timeDiff < 2000) {
                fillPaint.setAlpha(wave.getAlpha());
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);

                strokePaint.setAlpha(wave.getAlpha());
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, strokePaint);
            } else {
                iterator.remove();
            }
        }
        if (waves.size() > 0) {
            postInvalidateDelayed(10);
        }
    }

    public void setInitialRadius(float radius) {
        this.initialRadius = radius;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        this.maxRadiusSet = true;
    }

    public void setMaxAlpha(int maxAlpha) {
        this.maxAlpha = maxAlpha;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    /**
     * The gap is measured from the last wave added, not from the last tick, so a tick that comes
     * early is skipped instead of adding two waves close together.
     */
    private void addWave() {
        long time = System.currentTimeMillis();
        if (time - lastWaveTime < maxSpeed) {
            return;
        }

        WaveCircle wave = new WaveCircle();
        waves.add(wave);

        invalidate();

        lastWaveTime = time;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        if (this.interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    private class WaveCircle {
        private long startTime = System.currentTimeMillis();

        /**
         * Alpha falls from maxAlpha toward 0 as the radius grows; with maxAlpha 33 and a linear
         * interpolator, a wave halfway out has alpha (int)(33 - 16.5) = 16. When both radii are
         * equal there is no growth to measure, so alpha is fixed at 1.
         */
        int getAlpha() {
            float percent;
            float radius = maxRadius - initialRadius;
            if (radius != 0.0f) {
                percent = (getRadius() - initialRadius) / (maxRadius - initialRadius);
                return (int) (maxAlpha - interpolator.getInterpolation(percent) * maxAlpha);
            } else {
                return 1;
            }
        }

        /**
         * Progress is the elapsed time over 2000 ms, matching the lifetime used in onDraw, so a
         * wave reaches maxRadius just as it is removed.
         */
        float getRadius() {
            float percent = (System.currentTimeMillis() - this.startTime) * 1.0f / 2000;
            return initialRadius + (maxRadius - initialRadius) * interpolator.getInterpolation(percent);
        }
    }
}
