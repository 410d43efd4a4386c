/*
 * Handles the result of fetching the current room before opening a gift-sending dialog for the
 * chosen user. On success it clears the loading dialog, applies the panel action and shows a
 * dialog aimed at that user. On failure it shows the error text and clears the loading dialog.
 */
package com.sollavo.busniess.chatroom.view;

import elvemex.GiftItem;
import elvemex.GiftSendDialog;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.ResultCallback2;
import elvemex.ToastUtils;
import elvemex.UserInfo4;

class WoWoAudioRoomView$25$1 implements ResultCallback2<GiftItem> {
    final WoWoAudioRoomView$25 parent;
    final boolean val$closePanel;
    final UserInfo4 val$user;

    WoWoAudioRoomView$25$1(WoWoAudioRoomView$25 parent, boolean z, UserInfo4 userInfo4) {
        this.parent = parent;
        val$closePanel = z;
        val$user = userInfo4;
    }

    @Override
    public void onSuccess(GiftItem giftItem) {
        parent.roomView.hideLoadingDialog();
        // The stored closePanel flag decides whether the bottom toolbar is hidden as well as the
        // mic user dialog.
        parent.onPanelAction(val$closePanel);
        LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(parent.roomView.roomId);
        // Uses the first fixed scene string only when the room is found and its sub live type is
        // 2; a null room falls back to the second.
        GiftSendDialog dialog = GiftSendDialog.create(parent.roomView.getContext(), room != null && room.getSubLiveType() == 2 ? "12003" : "12000");
        dialog.setGiftTarget(parent.roomView.enterSource, parent.roomView.roomId, val$user.getAccid(), val$user.getHeadImage(), giftItem);
        dialog.show();
    }

    @Override
    public void onError(int i, String str) {
        ToastUtils.show(str);
        parent.roomView.hideLoadingDialog();
    }
}
