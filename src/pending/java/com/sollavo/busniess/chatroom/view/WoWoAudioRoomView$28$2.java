/*
 * Leaves the room directly when the exit dialog confirms exit.
 */
package com.sollavo.busniess.chatroom.view;

import elvemex.ExitRoomDialog;

class WoWoAudioRoomView$28$2 implements ExitRoomDialog.ExitListener {
    final WoWoAudioRoomView$28 parent;

    WoWoAudioRoomView$28$2(WoWoAudioRoomView$28 woWoAudioRoomView$28) {
        this.parent = woWoAudioRoomView$28;
    }

    @Override
    public void onExit() {
        this.parent.roomView.leaveRoomDirect();
    }
}
