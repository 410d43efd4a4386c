/*
 * Callback for the countdown confirm dialog: confirming sends a group invite and waits for the
 * reply, and cancelling posts a targeted IM message to the given account.
 */
package com.sollavo.busniess.chatroom.view;

import android.text.TextUtils;

import com.xyz.wowokaihei.R;

import elvemex.CountdownConfirmDialog;
import elvemex.FamilyGroupApi;
import elvemex.MessageBuilder;
import elvemex.ResourceUtils;

class WoWoAudioRoomView$28$5 implements CountdownConfirmDialog.ConfirmCallback {
    final WoWoAudioRoomView$28 parent;

    WoWoAudioRoomView$28$5(WoWoAudioRoomView$28 woWoAudioRoomView$28) {
        this.parent = woWoAudioRoomView$28;
    }

    @Override
    public void onConfirm(String str, String str2, String str3) {
        this.parent.roomView.showLoadingDialog();
        // The third argument becomes the target account and the first the invite type in the reply
        // handler; the fixed "1" goes straight to the API.
        FamilyGroupApi.sendGroupInvite(str, str2, str3, "1", new WoWoAudioRoomView$28$5$1(this, str3, str));
    }

    @Override
    public void onCancel(String str) {
        // No message is posted when the account is empty or null.
        if (!TextUtils.isEmpty(str)) {
            WoWoAudioRoomView.sendIMMessage(this.parent.roomView, MessageBuilder.buildTargetMessage(this.parent.roomView.roomId, ResourceUtils.getString2(R.string.qs), str), false);
        }
    }
}
