/*
 * A RecyclerView that fades its top edge over a 50 dp band and leaves its bottom edge sharp. Each
 * constructor calls initFadingEdge. Every touch event first tells the parent not to intercept, so
 * enclosing scrollable views leave this list's gestures alone.
 */
package com.sollavo.busniess.chatroom.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import elvemex.DensityUtils;

public class VerticalFadingRecyclerView extends RecyclerView {

    public VerticalFadingRecyclerView(Context context) {
        super(context);
        initFadingEdge();
    }

    public VerticalFadingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFadingEdge();
    }

    public VerticalFadingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFadingEdge();
    }

    private void initFadingEdge() {
        // The fade length is set right after this, to 50 dp converted by DensityUtils.dp.
        setVerticalFadingEdgeEnabled(true);
        // 设置渐隐长度
        int fadingLength = DensityUtils.dp(50);
        setFadingEdgeLength(fadingLength);
    }

    /**
     * Replaces the 50 dp default; setFadingEdgeLength takes the length in pixels.
     */
    public void setCustomFadingEdgeLength(int length) {
        setFadingEdgeLength(length);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return super.getTopFadingEdgeStrength();
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // A strength of 0 removes the bottom fade, while the top keeps the strength computed by
        // super.
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // This runs for every event, including ACTION_DOWN, so a parent such as a pager never
        // takes the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(e);
    }
}
