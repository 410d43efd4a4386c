/*
 * Animates ripples: filled and outlined circles centered in the view that grow from initialRadius
 * to maxRadius over 2000 ms while fading from maxAlpha. start() runs drawRunnable, which reposts
 * itself and adds a WaveCircle to ripples on three of every four ticks, invalidating the view each
 * time. onDraw draws every live ripple, drops those older than 2000 ms and asks for another frame
 * 10 ms later while any remain. Both loops check the shared running flag, so stop() halts new
 * ripples and drawing.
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

import elvemex.ActivityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomWaveView extends View {
    private Context context;
    private float initialRadius;
    private float maxRadius;
    /**
     * Peak alpha on Paint's 0–255 scale, which a ripple has at initialRadius.
     */
    private int maxAlpha = 33;
    /**
     * Milliseconds between drawRunnable ticks, and also the minimum spacing addRipple allows
     * between ripples.
     */
    private int maxSpeed = 800;
    private long lastRippleTime;
    private Interpolator interpolator;
    private int tickCount = 0;
    private float maxRadiusRate = 0.85f;
    private List<WaveCircle> ripples = new ArrayList<CustomWaveView.WaveCircle>();

    private Paint fillPaint;
    Paint strokePaint = new Paint();
    private boolean maxRadiusSet = false;

    public CustomWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public CustomWaveView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }


    private void initPaints() {
        interpolator = new LinearInterpolator();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xFFFF12CE);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);
        strokePaint.setColor(0xFFEE1ABF);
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
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // An explicit setMaxRadius takes precedence. Otherwise a 200×300 view with rate 0.85, for
        // example, gives 200 × 0.85 / 2 = 85.
        if (!maxRadiusSet) {
            maxRadius = Math.min(w, h) * maxRadiusRate / 2.0f;
        }
    }
    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
    }

    private boolean running;

    /**
     * The guard keeps a second call from starting a parallel post chain that would double the tick
     * rate.
     */
    public void start() {
        if (!running) {
            this.running = true;
            drawRunnable.run();
        }
    }

    public void stop() {
        this.running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<WaveCircle> iterator = ripples.iterator();
        while (iterator.hasNext() && running) {

            WaveCircle ripple = iterator.next();
            float radius = ripple.getRadius();
            // A ripple lives 2000 ms, the same span over which getRadius spreads its growth.
            if (System.currentTimeMillis() - ripple.startTime < 2000) {
                fillPaint.setAlpha(ripple.getAlpha());
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius,
                        fillPaint);
                strokePaint.setAlpha(ripple.getAlpha());
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius,
                        strokePaint);

            } else {
                iterator.remove();
            }
        }
        if (ripples.size() > 0) {
            // Redraws repeat until the list empties, and addRipple's invalidate starts them again.
            postInvalidateDelayed(10);
        }
    }

    public void setInitialRadius(float radius) {
        this.initialRadius = radius;
    }

    public void setMaxRadius(float radius) {
        this.maxRadius = radius;
        this.maxRadiusSet = true;
    }

    public void setMaxAlpha(int alpha) {
        this.maxAlpha = alpha;
    }

    public void setMaxSpeed(int speed) {
        this.maxSpeed = speed;
    }

    private Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            //Activity是否存活？
            if (context instanceof Activity && ActivityUtils.isActivityDead((Activity) context)) {
                running = false;
                return;
            }

            if (running) {
                // With maxSpeed 800, ticks 1 to 3 each add a ripple 800 ms apart. Tick 4 adds none
                // and waits 1800 ms, leaving 2600 ms between the third ripple and the next.
                tickCount++;
                // every fourth tick adds no ripple and waits an extra second
                if (tickCount % 4 != 0) {
                    addRipple();
                    postDelayed(this, maxSpeed);

                } else {
                    postDelayed(this, maxSpeed + 1000);

                }
            }
        }
    };

    private void addRipple() {
        long now = System.currentTimeMillis();
        if (now - lastRippleTime < maxSpeed) {
            return;
        }
        WaveCircle ripple = new WaveCircle();
        ripples.add(ripple);
        invalidate();
        lastRippleTime = now;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        // getRadius and getAlpha call the interpolator unconditionally, so null falls back to
        // linear.
        if (this.interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    private class WaveCircle {
        private long startTime;

        WaveCircle() {
            this.startTime = System.currentTimeMillis();
        }

        int getAlpha() {
            // With radii 20 to 85 and a linear interpolator, a ripple at radius 52.5 has
            // normalized 0.5 and alpha (int)(33 − 16.5) = 16.
            float normalized = (getRadius() - initialRadius)
                    / (maxRadius - initialRadius);
            int alpha;
            // Equal radii turn the division above into a float division by zero, so alpha is fixed
            // at 1 instead.
            if (maxRadius - initialRadius == 0) {
                alpha = 1;
            } else {
                float interpolatedRatio = interpolator
                        .getInterpolation(normalized);
                alpha = (int) (maxAlpha - interpolatedRatio * maxAlpha);
            }
            return alpha;
        }

        float getRadius() {
            // Elapsed time as a fraction of the 2000 ms life: 1000 ms in gives 0.5, so the radius
            // is 20 + 0.5 × 65 = 52.5.
            float elapsed = (System.currentTimeMillis() - startTime) / (2000.0f);
            float interpolated = interpolator.getInterpolation(elapsed);
            float radius = initialRadius
                    + interpolated * (maxRadius - initialRadius);

            return radius;
        }
    }
}
