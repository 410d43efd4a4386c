/*
 * Applies the same left, right and bottom margins to every item and adds firstRowTop above adapter
 * position 0 only. All other items get a top of 0, so in a grid only the first item, not the whole
 * first row, is pushed down.
 */
package com.sollavo.business.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int right;
    private final int left;
    private final int firstRowTop;
    private final int bottom;



    /**
     * Arguments come in the order left, right, firstRowTop, bottom.
     */
    public SpacingItemDecoration(int left,int right,int firstRowTop,int bottom) {
        this.left = left;
        this.right = right;
        this.firstRowTop = firstRowTop;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
        // 第一个item设置top，其他都是0
        if (parent.getChildAdapterPosition(view) == 0)
            outRect.top = firstRowTop;
        else
            outRect.top = 0;
    }
}
