/*
 * Handles the friend-gift result that the card's seat action asks for. On success it hides the
 * loading dialog and runs the parent's at-click step, which closes the profile dialog. It then
 * opens a gift-send dialog bound to the room, the card user's account and head image, and the
 * returned gift data. On error it only logs the description and hides the loading dialog.
 */
package com.sollavo.busniess.chatroom.view;

import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.busniess.chatroom.bean.FriendGift;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.dialog.GiftSendDialog;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.mine.userprofile.UserProfileBean;

class AudioRoomView$25$1 implements ResultCallback2<FriendGift> {
    final AudioRoomView$25 parent;

    final boolean openPanel;

    final UserProfileBean bean;

    AudioRoomView$25$1(AudioRoomView$25 parent, boolean openPanel, UserProfileBean bean) {
        this.parent = parent;
        this.openPanel = openPanel;
        this.bean = bean;
    }

    @Override
    public void onSuccess(FriendGift data) {
        parent.view.hideLoadingDialog();
        parent.onAtClick(openPanel);
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(parent.view.roomId);
        // The tab key comes from the room's cached live info: sub type 2 selects "12003", and any
        // other sub type, or no cached info, selects "12000".
        String giftTabKey = liveInfo != null && liveInfo.getSubLiveType() == 2 ?
                "12003":"12000";
        GiftSendDialog giftSendDialog = GiftSendDialog.create(parent.view.getContext(), giftTabKey);
        giftSendDialog.
                bindData(parent.view.enterSource, parent.view.roomId, bean.getAccid(), bean.getHeadImage(), data);
        giftSendDialog.show();
    }

    @Override
    public void onError(int errorCode, String errorDesc) {
        LogUtil.logMessage(errorDesc);
        parent.view.hideLoadingDialog();
    }
}
