/*
 * Reacts to the actions on a user's card in the audio room, working on the enclosing
 * AudioRoomView's gift panel, profile dialog and loading dialog. The seat gift, group invite and
 * seat invite actions show the loading dialog first; a callback class finishes each one and hides
 * the dialog again. onAtClick is the shared closing step that several actions call, directly or
 * from their callback, to dismiss the profile dialog and, when asked, hide the gift panel.
 */
package com.sollavo.busniess.chatroom.view;

import android.view.View;

import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.busniess.chatroom.dialog.SeatInviteDialog;
import com.sollavo.busniess.chatroom.manager.ChatRoomApi;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.family.FamilyApi;
import com.sollavo.busniess.family.bean.FamilyMemberInfo;
import com.sollavo.busniess.gift.entity.GiftReceiveUser;
import com.sollavo.busniess.gift.view.ChatRoomGiftUserView;
import com.sollavo.busniess.mine.userprofile.UserProfileBean;
import com.xyz.wowokaihei.R;

class AudioRoomView$25 implements ChatRoomGiftUserView.UserCardListener {
    final AudioRoomView view;

    AudioRoomView$25(AudioRoomView view) {
        this.view = view;
    }

    @Override
    public void onChatClick(UserProfileBean bean, boolean keyboardIsShow) {
        view.addAtMessageContent(bean.getNickName(), bean.getAccid());
        // Passing the keyboard state along means the gift panel is hidden only when the keyboard
        // is showing.
        onAtClick(keyboardIsShow);
    }

    @Override
    public void onGiftClick(UserProfileBean bean) {
        // The panel is collapsed, and its receiver and tabs are reset before it is shown, so it
        // opens aimed at this card's user.
        view.giftPanel.setPanelExpanded(false);
        GiftReceiveUser giftReceiveUser = GiftReceiveUser.create(bean.getAccid(), bean.getInviteCode(),
                bean.getNickName(), bean.getHeadImage());
        view.giftPanel.setGiftReceiveUser(giftReceiveUser);
        view.giftPanel.resetTabs();
        view.giftPanel.showPanel();
        // Passing false closes the profile dialog but keeps the gift panel that was just shown.
        onAtClick(false);
    }

    @Override
    public void onSeatClick(UserProfileBean bean, boolean keyboardIsShow) {
        view.showLoadingDialog();
        ChatRoomApi.requestFriendGift(new AudioRoomView$25$1(this, keyboardIsShow, bean));
    }

    @Override
    public void onBroadcastClick(UserProfileBean bean) {
        // Three cases in order: if the room needs a seat picked, a dialog asks for the index; else
        // if a seat is free, index 1 is requested directly; otherwise only a no-empty-seat message
        // is shown and no request is made.
        if (LiveRoomManager.getInstance().isSeatSelectionNeeded(view.roomId)) {
            SeatInviteDialog seatInviteDialog = new SeatInviteDialog(view.activity, new AudioRoomView$25$2(this, bean));
            seatInviteDialog.show();
        } else if (LiveRoomManager.getInstance().hasEmptySeat(view.roomId)) {
            requestSeatInvite(view.roomId, bean.getAccid(), 1);
        } else {
            LogUtil.logMessageById(R.string.current_no_empty_seat);
        }
    }

    @Override
    public void onGroupInvite(UserProfileBean bean, String id, String nickName) {
        view.showLoadingDialog();
        FamilyApi.sendGroupInvite(id, nickName, bean.getAccid(), "1", view.rtcChannelId, view.roomId, new AudioRoomView$25$3(this));
    }

    @Override
    public void onFamilyInvite(UserProfileBean dataBean, FamilyMemberInfo familyInfo) {
        view.giftPanel.setPanelExpanded(false);
        GiftReceiveUser giftReceiveUser = GiftReceiveUser.create(dataBean.getAccid(), dataBean.getInviteCode(),
                dataBean.getNickName(), dataBean.getHeadImage());
        view.giftPanel.setGiftReceiveUser(giftReceiveUser);
        view.giftPanel.resetTabs();
        // A new card view is placed on top of the panel and bound to the family info. The dismiss
        // listener keeps this view so it can be taken off the panel when the dialog closes.
        ChatRoomGiftUserView chatRoomGiftUserView = new ChatRoomGiftUserView(view.getContext());
        view.giftPanel.showTopView((View) chatRoomGiftUserView, 1);
        chatRoomGiftUserView.bindUser(view.roomId, dataBean, view.familyMember,
                familyInfo, view.giftUserListener, true);
        view.giftPanel.setOnGiftDialogDismissListener(new AudioRoomView$25$4(this, chatRoomGiftUserView));
        view.giftPanel.showPanel();
    }

    @Override
    public void onCancelAction() {
        // Cancelling brings the profile dialog back.
        view.profileDialog.show();
    }

    @Override
    public void onAtClick(boolean keyboardIsShow) {
        // The isShowing check means dismiss runs only on a visible dialog, so the step can be
        // called whatever state the dialog is in.
        if (view.profileDialog.isShowing()) {
            view.profileDialog.dismiss();
        }
        if (keyboardIsShow) {
            view.giftPanel.hidePanel();
        }
    }

    /**
     * Shared by the direct path in onBroadcastClick and the seat-index callback. The loading
     * dialog shown here is hidden by AudioRoomView$25$5.
     */
    void requestSeatInvite(String roomId, String account, int seatIndex) {
        view.showLoadingDialog();
        ChatRoomApi.inviteToSeat(roomId, account, seatIndex, new AudioRoomView$25$5(this));
    }
}
