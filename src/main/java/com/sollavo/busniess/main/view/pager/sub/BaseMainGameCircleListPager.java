/*
 * Holds shared protected state for game circle list pagers: the two filter options, an id, the
 * host activity, a page tag, a loading flag, request time, first-load flag, page cursor and the
 * point id type. reportOnLayout sends one idle scroll state to the EventLogger2 instance chosen by
 * getPointIdType after the next layout pass of the given list.
 */
package com.sollavo.busniess.main.view.pager.sub;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import elvemex.FilterOption;
import com.sollavo.busniess.main.view.pager.BasePager;
import elvemex.EventLogger2;

public class BaseMainGameCircleListPager extends BasePager {

    protected FilterOption firstOption;
    protected FilterOption secondOption;

    protected String extraId;

    protected Activity activity;

    protected String pageTag;

    protected boolean loading;

    protected long lastRequestTime = 0;
    protected boolean firstLoad = true;
    protected String pageCursor = "";

    protected String pointIdType = "";

    public BaseMainGameCircleListPager(@NonNull Context context) {
        super(context);
    }

    public BaseMainGameCircleListPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMainGameCircleListPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores both options as given, with no null check, replacing any earlier pair.
     */
    public void setOptions(FilterOption firstOption,FilterOption secondOption){
        this.firstOption = firstOption;
        this.secondOption = secondOption;
    }

    /**
     * Call this after the list has been given data, so the report follows the layout that shows
     * it.
     */
    public void reportOnLayout(RecyclerView recyclerView) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass, so the listener removes itself first
                // and each reportOnLayout call yields at most one report.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The point id type is read here at layout time, not at registration, so a
                // setPointIdType call made before this pass still takes effect.
                EventLogger2.get(getPointIdType()).onScrollState(RecyclerView.SCROLL_STATE_IDLE);
            }
        });
    }

    protected String getPointIdType() {
        return pointIdType;
    }

    protected void setPointIdType(String pointIdType) {
        this.pointIdType = pointIdType;
    }
}
