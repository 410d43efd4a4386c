/*
 * Base for one seat's view that fills the SeatView role, leaves the speaking wave to subclasses,
 * reports its measured size and hides itself with GONE.
 */
package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import elvemex.SeatView;

public abstract class BaseSeatView extends RelativeLayout implements SeatView {

    public BaseSeatView(Context context) {
        super(context);
    }

    public BaseSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These are measured values, so both are 0 until the view has gone through measuring.
     */
    public int[] getSize() {
        return new int[]{getMeasuredWidth(), getMeasuredHeight()};
    }

    /**
     * Shows the speaking wave of the seat's user (RoomSeatLayout calls it for a speaking seat).
     */
    public abstract void updateWave();

    @Override
    public void hide() {
        // GONE also drops the seat's layout space, unlike the INVISIBLE that RoomSeatLayout.show
        // uses for empty seats.
        setVisibility(GONE);
    }
}
