/*
 * Confirming the room-already-closed dialog makes the audio room view leave the room.
 */
package com.sollavo.busniess.chatroom.view;

import com.sollavo.busniess.chatroom.dialog.AlreadyCloseRoomDialog;

class AudioRoomView$28$2 implements AlreadyCloseRoomDialog.OnCloseListener {
    final AudioRoomView$28 outer;

    AudioRoomView$28$2(AudioRoomView$28 outer) {
        this.outer = outer;
    }

    @Override
    public void onConfirm() {
        outer.view.leaveRoom();
    }
}
