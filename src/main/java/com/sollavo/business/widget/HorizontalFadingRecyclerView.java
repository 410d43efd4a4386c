/*
 * Each constructor calls initFadingEdge, so the fade is set up whether the view is built in code
 * or inflated from XML.
 */
package com.sollavo.business.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import elvemex.DensityUtils;

/**
 * A horizontal row whose items fade out at its right edge, as
 * {@code VerticalFadingRecyclerView} fades at its top.
 */
public class HorizontalFadingRecyclerView extends RecyclerView {

    public HorizontalFadingRecyclerView(Context context) {
        super(context);
        initFadingEdge();
    }

    public HorizontalFadingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFadingEdge();
    }

    public HorizontalFadingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFadingEdge();
    }

    private void initFadingEdge() {
        setHorizontalFadingEdgeEnabled(true);
        // setFadingEdgeLength takes pixels, so the 30 goes through DensityUtils.dp first.
        setFadingEdgeLength(DensityUtils.dp(30));
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        // A zero strength draws no fade on the left, which leaves only the default fade at the
        // right edge.
        return 0;
    }
}
