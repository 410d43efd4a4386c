/*
 * A TextView that always reports itself focused and selected so its marquee keeps scrolling, and
 * that guesses when a scroll pass has finished from gaps between redraws. Registering a listener
 * arms detection after 3 seconds by setting both timing fields to -1. The next draw records a
 * time, the one after measures a frame interval, and later draws fire the listener when a gap
 * exceeds ten intervals.
 */
package com.sollavo.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可以跑马灯的TextView 一直focus在
 */

public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Focus-loss calls are dropped so the base class never sees focused=false and never stops
        // the marquee.
        if (focused)
            super.onFocusChanged(true, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        // Window focus loss is dropped for the same reason.
        if (focused)
            super.onWindowFocusChanged(true);
    }

    @Override
    public boolean isSelected() {
        return true;
    }

    private long lastDrawTime = 0;//上一次绘制的时间
    private long frameInterval = 0;//两帧之间的间隔时间

    private OnMarqueeCompleteListener completeListener;

    public void setOnMarqueeCompleteListener(OnMarqueeCompleteListener listener) {
        this.completeListener = listener;

        //3秒后重置计时，开始检测滚动是否结束
        postDelayed(new Runnable() {
            @Override
            public void run() {
                lastDrawTime = -1;
                frameInterval = -1;
            }
        }, 3000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lastDrawTime == -1) {
            //第一次绘制
            lastDrawTime = System.currentTimeMillis();
        } else {
            if (frameInterval == -1) {
                //计算两帧之间的间隔时间
                long now = System.currentTimeMillis();
                frameInterval = now - lastDrawTime;
                lastDrawTime = now;
            } else if (frameInterval == 0) {
                return;
            } else {
                long now = System.currentTimeMillis();
                long interval = now - lastDrawTime;
                lastDrawTime = now;
                // Example: with a 16 ms frame interval, a gap over 160 ms counts as a finished
                // pass. The fields are not reset after firing, so each later long gap fires the
                // listener again.
                if (interval > frameInterval * 10) {
                    //滚动完了
                    if (completeListener != null) {
                        completeListener.onMarqueeComplete();
                    }
                }
            }
        }
    }


    public interface OnMarqueeCompleteListener {
        void onMarqueeComplete();
    }

}
