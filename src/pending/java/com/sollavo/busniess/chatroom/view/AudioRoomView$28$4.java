/*
 * Links the CP layer back to the room. A sent CP message goes through the outer listener's normal
 * chat-message handling, and a click on a CP view removes that view from the gift panel's dialog
 * views.
 */
package com.sollavo.busniess.chatroom.view;

import android.view.View;

import com.sollavo.busniess.chatroom.widget.CpLayer;
import com.sollavo.busniess.im.model.message.ChatMessage;

class AudioRoomView$28$4 implements CpLayer.OnCpLayerStateListener {
    final AudioRoomView$28 outer;

    AudioRoomView$28$4(AudioRoomView$28 outer) {
        this.outer = outer;
    }

    @Override
    public void onCpMessageSent(ChatMessage message) {
        outer.onChatMessage(message);
    }

    @Override
    public void onCpViewClick(View view) {
        outer.view.giftPanel.removeDialogView(view);
    }
}
