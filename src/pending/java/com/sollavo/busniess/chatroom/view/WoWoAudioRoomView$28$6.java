/*
 * Button click listener for a common dialog that leaves the room directly, with no further check.
 */
package com.sollavo.busniess.chatroom.view;

import android.view.View;

import elvemex.CommonDialog2;

class WoWoAudioRoomView$28$6 implements CommonDialog2.ClickListener {
    final WoWoAudioRoomView$28 parent;

    WoWoAudioRoomView$28$6(WoWoAudioRoomView$28 woWoAudioRoomView$28) {
        this.parent = woWoAudioRoomView$28;
    }

    @Override
    public void onClick(View view) {
        this.parent.roomView.leaveRoomDirect();
    }
}
