/*
 * Answers an invite shown in the confirm dialog. Refusing sends the refuse text to the inviter as
 * a room chat message, and does nothing when the account is empty. Agreeing shows the loading
 * dialog and asks FamilyApi to accept, with the invite's type, id and inviter account plus a fixed
 * "1". AudioRoomView$28$5$1 handles the reply and hides the dialog.
 */
package com.sollavo.busniess.chatroom.view;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sollavo.business.utils.ResourceUtils;
import com.sollavo.busniess.chatroom.dialog.ConfirmDialog;
import com.sollavo.busniess.chatroom.manager.MessageFactory;
import com.sollavo.busniess.family.FamilyApi;
import com.sollavo.busniess.im.model.message.ChatMessage;
import com.xyz.wowokaihei.R;

class AudioRoomView$28$5 implements ConfirmDialog.InviteListener {
    final AudioRoomView$28 outer;

    AudioRoomView$28$5(AudioRoomView$28 outer) {
        this.outer = outer;
    }

    @Override
    public void onRefuse(@Nullable String accid) {
        if (TextUtils.isEmpty(accid)) return;
        String msg = ResourceUtils.getString(R.string.refuse_invite_text);
        ChatMessage chatMessage = MessageFactory.createMessage(outer.view.roomId, msg, accid);
        outer.view.sendChatMessage(chatMessage, false);
    }

    @Override
    public void onAgree(@Nullable String type, @Nullable String id,
                        @Nullable String accid) {
        outer.view.showLoadingDialog();
        FamilyApi.acceptInvite(type, id, accid, "1", new AudioRoomView$28$5$1(this, accid, type));
    }
}
