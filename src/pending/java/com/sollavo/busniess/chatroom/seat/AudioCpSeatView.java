/*
 * Seat for the CP layout of an audio live room that adds only the three standard view
 * constructors, so all layout and binding behaviour comes from SeatView.
 */
package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 音频直播，CP模式座位
 *
 */
public class AudioCpSeatView extends SeatView {

    public AudioCpSeatView(Context context) {
        super(context);
    }

    public AudioCpSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioCpSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
