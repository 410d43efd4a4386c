/*
 * Plain CP seat that adds no behaviour of its own; each constructor only passes its arguments
 * through to WoWoSeatView.
 */
package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 公共CP位
 */
public class WoWoAudioCpSeatView extends WoWoSeatView {
    public WoWoAudioCpSeatView(Context context) {
        super(context);
    }

    public WoWoAudioCpSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WoWoAudioCpSeatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
