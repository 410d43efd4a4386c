/*
 * Listener for the CP layer view: a finished layer sends its chat message through the owning
 * handler, and a dismissed layer removes its view from the bottom toolbar's top area.
 */
package com.sollavo.busniess.chatroom.view;

import android.view.View;

import com.sollavo.busniess.chatroom.widget.CpLayerView;

import elvemex.ChatMessage;

class WoWoAudioRoomView$28$4 implements CpLayerView.CpLayerStateListener {
    final WoWoAudioRoomView$28 parent;

    WoWoAudioRoomView$28$4(WoWoAudioRoomView$28 woWoAudioRoomView$28) {
        this.parent = woWoAudioRoomView$28;
    }

    @Override
    public void onLayerDone(ChatMessage chatMessage) {
        this.parent.sendChatMessage(chatMessage);
    }

    @Override
    public void onLayerDismiss(View view) {
        // Removes by view alone, with no slot index, unlike the gift user view that uses slot 1.
        this.parent.roomView.bottomToolbar.removeTopView(view);
    }
}
