/*
 * Receives the outcome of a mic invite request: true closes the mic user dialog, and the loading
 * dialog is cleared either way.
 */
package com.sollavo.busniess.chatroom.view;

import elvemex.Consumer;

class WoWoAudioRoomView$25$5 implements Consumer<Boolean> {
    final WoWoAudioRoomView$25 parent;

    WoWoAudioRoomView$25$5(WoWoAudioRoomView$25 woWoAudioRoomView$25) {
        this.parent = woWoAudioRoomView$25;
    }

    @Override
    public void accept(Boolean bool) {
        if (bool.booleanValue()) {
            parent.onPanelAction(false);
        }
        parent.roomView.hideLoadingDialog();
    }
}
