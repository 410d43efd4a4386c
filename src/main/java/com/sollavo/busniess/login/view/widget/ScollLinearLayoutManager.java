/*
 * A horizontal or vertical LinearLayoutManager whose smoothScrollToPosition runs a
 * LinearSmoothScroller with a fixed speed. The scroller gets its direction from this manager's own
 * computeScrollVectorForPosition and its pace from speedFactor. The layout is never reversed.
 */
package com.sollavo.busniess.login.view.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScollLinearLayoutManager extends LinearLayoutManager {
    private Context context;
    /**
     * Milliseconds per pixel before dividing by screen density. Larger values scroll more slowly.
     */
    private float speedFactor = 50f;

    public ScollLinearLayoutManager(Context context, int direction) {
        super(context, direction, false);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Nullable
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return ScollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // With density 2 this returns 50 / 2 = 25 ms per pixel, so a 1000 px scroll takes
                // about 25 seconds.
                return speedFactor / displayMetrics.density;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
