/*
 * Handles the reply to a group invite confirmed in the countdown dialog. On success it clears the
 * loading dialog, posts a targeted IM message to the invited account when one is known, and closes
 * the confirm dialog. On failure it shows the error text and, for code 1001 with a known target,
 * posts one of two targeted messages chosen by the invite type.
 */
package com.sollavo.busniess.chatroom.view;

import android.text.TextUtils;

import com.xyz.wowokaihei.R;

import elvemex.MessageBuilder;
import elvemex.ResourceUtils;
import elvemex.ResultCallback2;
import elvemex.ToastUtils;

class WoWoAudioRoomView$28$5$1 implements ResultCallback2<Boolean> {
    final WoWoAudioRoomView$28$5 parent;
    final String val$targetAccid;
    final String val$type;

    WoWoAudioRoomView$28$5$1(WoWoAudioRoomView$28$5 woWoAudioRoomView$28$5, String str, String str2) {
        this.parent = woWoAudioRoomView$28$5;
        val$targetAccid = str;
        val$type = str2;
    }

    @Override
    public void onSuccess(Boolean bool) {
        this.parent.parent.roomView.hideLoadingDialog();
        // A false result only clears the loading dialog; the confirm dialog stays open.
        if (bool.booleanValue()) {
            if (!TextUtils.isEmpty(val$targetAccid)) {
                WoWoAudioRoomView.sendIMMessage(this.parent.parent.roomView, MessageBuilder.buildTargetMessage(this.parent.parent.roomView.roomId, ResourceUtils.getString2(R.string.cj), val$targetAccid), false);
            }
            if (this.parent.parent.roomView.confirmDialog.isShowing()) {
                this.parent.parent.roomView.confirmDialog.dismiss();
            }
        }
    }

    @Override
    public void onError(int i, String str) {
        this.parent.parent.roomView.hideLoadingDialog();
        if (!TextUtils.isEmpty(str)) {
            ToastUtils.show(str);
        }
        // Example: code 1001 with type "2" sends the jq text, any other type including null sends
        // the f0 text, and an empty target sends nothing.
        if (1001 == i && !TextUtils.isEmpty(val$targetAccid)) {
            String string2 = ResourceUtils.getString2(R.string.f0);
            if (TextUtils.equals("2", val$type)) {
                string2 = ResourceUtils.getString2(R.string.jq);
            }
            WoWoAudioRoomView.sendIMMessage(this.parent.parent.roomView, MessageBuilder.buildTargetMessage(this.parent.parent.roomView.roomId, string2, val$targetAccid), false);
        }
    }
}
