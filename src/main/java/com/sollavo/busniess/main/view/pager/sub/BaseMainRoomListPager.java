/*
 * Holds shared protected state for room list pagers (an id, the host activity, a page tag, loading
 * flag, request time, first-load flag, page cursor and point id type). reportOnLayout registers a
 * one-shot global layout listener that passes an idle scroll state to the EventLogger2 instance
 * selected by getPointIdType.
 */
package com.sollavo.busniess.main.view.pager.sub;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.main.view.pager.BasePager;
import elvemex.EventLogger2;

public class BaseMainRoomListPager extends BasePager {

    protected String extraId;

    protected Activity activity;

    protected String pageTag;
    protected boolean loading;

    protected long lastRequestTime = 0;
    protected boolean firstLoad = true;
    protected String pageCursor = "";

    /**
     * Starts empty; subclasses set it through setPointIdType to pick which EventLogger2 instance
     * receives reports.
     */
    protected String pointIdType = "";
    public BaseMainRoomListPager(@NonNull Context context) {
        super(context);
    }

    public BaseMainRoomListPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMainRoomListPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reportOnLayout(RecyclerView recyclerView) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                //这个方法会调用多次--移除监听
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Sends the idle state once the list has laid out, though no scroll took place;
                // the logger key is read now, so its value at layout time is what counts.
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
