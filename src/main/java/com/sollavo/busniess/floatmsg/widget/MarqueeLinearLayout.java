/*
 * A ticker animation for a LinearLayout's first child only. start replaces any running animator
 * with a linear, endlessly repeating translationX animation, and stop cancels it and puts the
 * child back at rest.
 */
package com.sollavo.busniess.floatmsg.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

/**
 * The float banner's text row (FloatMessageView): start scrolls its first child from the right
 * edge out past the left one, over and over; stop halts it and puts the child back.
 */
public class MarqueeLinearLayout extends LinearLayout {
    private ObjectAnimator animator;

    public MarqueeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Stopping first means repeated start calls never leave two animators moving the same
        // child.
        stop();
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        // Runs from just past the right edge (the layout's width) to fully past the left edge
        // (minus the child's width); before layout both widths are 0, so nothing moves.
        animator = ObjectAnimator.ofFloat(child, "translationX", getWidth(), -child.getWidth());
        // 8 ms per pixel travelled: a 300-px layout and a 500-px child travel 800 px in 6400 ms.
        animator.setDuration((getWidth() + child.getWidth()) * 8L);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    /**
     * With no animator running it still resets the child's offset to 0.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        View child = getChildAt(0);
        if (child != null) {
            child.setTranslationX(0);
        }
    }
}
