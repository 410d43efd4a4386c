/*
 * Host seat variant of the PK seat view. It keeps all of AudioPkSeatView's binding and only
 * replaces setLeaderIcon, so the role image shows the compere badge whatever seat.isLeader()
 * returns.
 */
package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.util.AttributeSet;

import com.sollavo.busniess.chatroom.bean.Seat;
import com.xyz.wowokaihei.R;

public class AudioPkCompereSeatView extends AudioPkSeatView {

    public AudioPkCompereSeatView(Context context) {
        super(context);
    }

    public AudioPkCompereSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioPkCompereSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setLeaderIcon(int vacant, Seat seat) {
        roleImage.setImageResource(R.drawable.ic_pk_seat_compere);
    }
}
