/*
 * Draws the PK host seat, keeping everything from WoWoAudioPkSeatView except the leader icon. That
 * icon is set to the one fixed drawable uc on every update, whatever the room type or seat data
 * passed in.
 */
package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.util.AttributeSet;

import com.xyz.wowokaihei.R;

import elvemex.SeatInfo;

/**
 * PK 主持 座位 view
 */
public class WoWoAudioPkCompereSeatView extends WoWoAudioPkSeatView {


    public WoWoAudioPkCompereSeatView(Context context) {
        super(context);
    }

    public WoWoAudioPkCompereSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WoWoAudioPkCompereSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateLeaderIcon(int roomType, SeatInfo seatInfo) {
        leaderIcon.setImageResource(R.drawable.uc);
    }

}
