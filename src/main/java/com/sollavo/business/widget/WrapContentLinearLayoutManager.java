/*
 * A LinearLayoutManager that catches any exception thrown by a layout or scroll pass, prints it
 * and reports it through ReportUtil, so the RecyclerView does not crash. The report text joins the
 * pass name, a tag and the current time in milliseconds.
 */
package com.sollavo.business.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import elvemex.ReportUtil;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    /**
     * Stays empty with the first two constructors, so their reports carry an empty tag.
     */
    private String tag = "";

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WrapContentLinearLayoutManager(Context context, String tag) {
        super(context);
        this.tag = tag;
    }

    public WrapContentLinearLayoutManager(Context context) {
        // The tag is the context's simple class name; for example, an activity class MainActivity
        // gives "MainActivity".
        this(context,context.getClass().getSimpleName());

    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed layout pass is abandoned, with a report such as
            // "onLayoutChildren-MainActivity-" followed by the time in milliseconds.
            ReportUtil.reportType(21, "onLayoutChildren-" + tag + "-" + System.currentTimeMillis());
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int num = 0;
        try {
            // On failure the method returns 0, telling RecyclerView that nothing scrolled.
            num = super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
            ReportUtil.reportType(21, "scrollVerticallyBy-" + tag + "-" + System.currentTimeMillis());
        }
        return num;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int num = 0;
        try {
            // The horizontal pass follows the same rule, returning 0 after a caught exception.
            num = super.scrollHorizontallyBy(dx, recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
            ReportUtil.reportType(21, "scrollHorizontallyBy-" + tag + "-" + System.currentTimeMillis());
        }
        return num;
    }
}
