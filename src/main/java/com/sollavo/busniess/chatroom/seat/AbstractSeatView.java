/*
 * Abstract base for chat room seat views: a RelativeLayout that also implements SeatItem and can
 * report its own measured size.
 */
package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sollavo.busniess.chatroom.callback.SeatItem;

/**
 * 座位基类
 *
 */
public abstract class AbstractSeatView extends RelativeLayout implements SeatItem {

    public AbstractSeatView(Context context) {
        super(context);
    }

    public AbstractSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取自定义座位view的宽高
     */
    public int[] getSize() {
        // Reads the measured size, so both values are 0 until the view has gone through a measure
        // pass; index 0 is the width and index 1 the height.
        return new int[] { getMeasuredWidth(), getMeasuredHeight() };
    }

}
