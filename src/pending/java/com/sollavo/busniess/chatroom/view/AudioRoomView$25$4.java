/*
 * Runs when the gift panel's dialog is dismissed after a family invite put a card view on top of
 * it: it refreshes the tabs and removes that same view, passing the same 1 used when it was shown.
 */
package com.sollavo.busniess.chatroom.view;

import com.sollavo.busniess.gift.view.ChatRoomGiftUserView;
import com.sollavo.busniess.gift.widget.GiftDisplayPanelWidget;

class AudioRoomView$25$4 implements GiftDisplayPanelWidget.OnGiftDialogDismissListener {
    final AudioRoomView$25 parent;

    final ChatRoomGiftUserView view;

    AudioRoomView$25$4(AudioRoomView$25 parent, ChatRoomGiftUserView view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onDismiss() {
        parent.view.giftPanel.refreshTabs();
        parent.view.giftPanel.hideTopView(view, 1);
    }
}
