/*
 * Reacts to actions taken in an audio room's user panel: opening chat input, picking a gift
 * receiver, sending a gift, inviting to the mic, family invites and showing a family member's
 * panel. All methods work on the shared roomView, its bottom toolbar and its mic user dialog.
 * Network calls show the loading dialog first and pass a callback object that hides it when the
 * result arrives. onPanelAction is the common step that closes the mic user dialog and, when
 * asked, hides the toolbar.
 */
package com.sollavo.busniess.chatroom.view;

import com.sollavo.busniess.gift.view.WoWoChatRoomGiftUserView;
import com.xyz.wowokaihei.R;

import elvemex.ChoiceDialog;
import elvemex.FamilyGroupApi;
import elvemex.GiftReceiver;
import elvemex.LiveRoomManager;
import elvemex.MicInfo;
import elvemex.RoomApi;
import elvemex.ToastUtils;
import elvemex.UserInfo4;

class WoWoAudioRoomView$25 implements WoWoChatRoomGiftUserView.ActionCallback {
    /**
     * Room view whose dialogs, toolbar and ids every handler here and its callbacks reach through
     * this field.
     */
    final WoWoAudioRoomView roomView;

    WoWoAudioRoomView$25(WoWoAudioRoomView woWoAudioRoomView) {
        this.roomView = woWoAudioRoomView;
    }

    @Override
    public void onShowGiftPanel(UserInfo4 userInfo4, boolean z) {
        WoWoAudioRoomView.showChatInputDialog(this.roomView, userInfo4.getNickName(), userInfo4.getAccid());
        onPanelAction(z);
    }

    @Override
    public void onGiftClick(UserInfo4 userInfo4) {
        // Hides the toolbar with animation, sets this user as gift receiver, clears the receive
        // user, then shows the toolbar again.
        this.roomView.bottomToolbar.setVisibleAnimated(false);
        this.roomView.bottomToolbar.setGiftReceiveUser(GiftReceiver.create(userInfo4.getAccid(), userInfo4.getInviteCode(), userInfo4.getNickName(), userInfo4.getHeadImage()));
        this.roomView.bottomToolbar.clearReceiveUser();
        this.roomView.bottomToolbar.show();
        // False closes only the mic user dialog and keeps the toolbar just shown.
        onPanelAction(false);
    }

    @Override
    public void onSendGiftRequest(UserInfo4 userInfo4, boolean z) {
        this.roomView.showLoadingDialog();
        RoomApi.getCurrentRoom(new WoWoAudioRoomView$25$1(this, z, userInfo4));
    }

    @Override
    public void onInviteToMic(UserInfo4 userInfo4) {
        // Three cases: a multi-mic room asks for the operation code in a choice dialog; otherwise,
        // if isMikeListAllEmpty holds, code 1 is requested directly; else a message is shown and
        // nothing is sent.
        if (LiveRoomManager.getInstance().isMultiMikeRoom(this.roomView.roomId)) {
            ChoiceDialog choiceDialog = new ChoiceDialog(this.roomView.activity, new WoWoAudioRoomView$25$2(this, userInfo4));
            choiceDialog.show();
        } else if (LiveRoomManager.getInstance().isMikeListAllEmpty(this.roomView.roomId)) {
            requestRoomOperation(this.roomView.roomId, userInfo4.getAccid(), 1);
        } else {
            ToastUtils.show(R.string.e9);
        }
    }

    @Override
    public void onFamilyInvite(UserInfo4 userInfo4, String str, String str2) {
        this.roomView.showLoadingDialog();
        // Sends the fixed "1" with the RTC channel id and room id; the result handler closes the
        // panel only on a true reply.
        FamilyGroupApi.inviteToGroupWithRoom(str, str2, userInfo4.getAccid(), "1", this.roomView.rtcChannelId, this.roomView.roomId, new WoWoAudioRoomView$25$3(this));
    }

    @Override
    public void onFamilyMemberAction(UserInfo4 userInfo4, MicInfo micInfo) {
        this.roomView.bottomToolbar.setVisibleAnimated(false);
        this.roomView.bottomToolbar.setGiftReceiveUser(GiftReceiver.create(userInfo4.getAccid(), userInfo4.getInviteCode(), userInfo4.getNickName(), userInfo4.getHeadImage()));
        this.roomView.bottomToolbar.clearReceiveUser();
        WoWoChatRoomGiftUserView woWoChatRoomGiftUserView = new WoWoChatRoomGiftUserView(this.roomView.getContext());
        // The new view is added at top slot 1 before its data is bound; the dismiss listener set
        // next removes it from that same slot.
        this.roomView.bottomToolbar.addTopView(woWoChatRoomGiftUserView, 1);
        woWoChatRoomGiftUserView.bindUserData(this.roomView.roomId, userInfo4, this.roomView.selfMikeInfo, micInfo, this.roomView.extraInfo, true);
        this.roomView.bottomToolbar.setOnGiftDialogDismissListener(new WoWoAudioRoomView$25$4(this, woWoChatRoomGiftUserView));
        this.roomView.bottomToolbar.show();
    }

    @Override
    public void onUserDismiss() {
        // Shows the mic user dialog again once the user view is dismissed.
        this.roomView.micUserDialog.show();
    }

    @Override
    public void onPanelAction(boolean z) {
        // Dismisses only when showing, so repeated calls do not dismiss twice.
        if (this.roomView.micUserDialog.isShowing()) {
            this.roomView.micUserDialog.dismiss();
        }
        if (z) {
            this.roomView.bottomToolbar.hide();
        }
    }

    /**
     * Shared by the choice dialog path and the direct path; i is the operation code, 1 on the
     * direct path.
     */
    void requestRoomOperation(String str, String str2, int i) {
        this.roomView.showLoadingDialog();
        RoomApi.inviteToMike(str, str2, i, new WoWoAudioRoomView$25$5(this));
    }
}
