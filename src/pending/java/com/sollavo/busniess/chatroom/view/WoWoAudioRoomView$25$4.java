/*
 * Once the family member's gift panel is dismissed, refreshes the bottom toolbar and removes the
 * user view that was added to its top slot 1.
 */
package com.sollavo.busniess.chatroom.view;

import com.sollavo.busniess.gift.view.WoWoChatRoomGiftUserView;

import elvemex.GiftPanelView;

class WoWoAudioRoomView$25$4 implements GiftPanelView.OnDismissListener {
    final WoWoAudioRoomView$25 parent;
    final WoWoChatRoomGiftUserView val$view;

    WoWoAudioRoomView$25$4(WoWoAudioRoomView$25 woWoAudioRoomView$25, WoWoChatRoomGiftUserView woWoChatRoomGiftUserView) {
        this.parent = woWoAudioRoomView$25;
        val$view = woWoChatRoomGiftUserView;
    }

    @Override
    public void onDismiss() {
        parent.roomView.bottomToolbar.refresh();
        // The slot index must match the 1 used when this view was added to the toolbar.
        parent.roomView.bottomToolbar.removeTopView(val$view, 1);
    }
}
