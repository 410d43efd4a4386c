/*
 * Single-click handler that makes the audio room view leave the room.
 */
package com.sollavo.busniess.chatroom.view;

import android.view.View;

import com.sollavo.business.common.click.SingleClickUtils;

class AudioRoomView$28$6 implements SingleClickUtils.OnSingleClickListener {
    final AudioRoomView$28 outer;

    AudioRoomView$28$6(AudioRoomView$28 outer) {
        this.outer = outer;
    }

    @Override
    public void onSingleClick(View v) {
        outer.view.leaveRoom();
    }
}
