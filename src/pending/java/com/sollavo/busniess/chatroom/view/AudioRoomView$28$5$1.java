/*
 * Handles the result of accepting a family or group invite from the confirm dialog. On true it
 * sends the agree text to the inviter as a room chat message and closes the confirm dialog. On
 * error it logs the description and, for error 1001, sends the inviter a limit-reached text.
 */
package com.sollavo.busniess.chatroom.view;

import android.text.TextUtils;

import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.utils.ResourceUtils;
import com.sollavo.busniess.chatroom.manager.MessageFactory;
import com.sollavo.busniess.im.model.message.ChatMessage;
import com.xyz.wowokaihei.R;

class AudioRoomView$28$5$1 implements ResultCallback2<Boolean> {
    final AudioRoomView$28$5 parent;

    final String accid;

    final String type;

    AudioRoomView$28$5$1(AudioRoomView$28$5 parent, String accid, String type) {
        this.parent = parent;
        this.accid = accid;
        this.type = type;
    }

    @Override
    public void onSuccess(Boolean data) {
        parent.outer.view.hideLoadingDialog();
        // A false result only hides the loading dialog and leaves the confirm dialog open.
        if (data) {
            // With no inviter account there is no one to send the message to, so it is skipped,
            // but the dialog still closes.
            if (!TextUtils.isEmpty(accid)) {
                String msg = ResourceUtils.getString(R.string.agree_invite_text);
                ChatMessage message = MessageFactory.createMessage(parent.outer.view.roomId, msg, accid);
                parent.outer.view.sendChatMessage(message, false);
            }
            if (parent.outer.view.confirmDialog.isShowing()) {
                parent.outer.view.confirmDialog.dismiss();
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorDesc) {
        parent.outer.view.hideLoadingDialog();
        if (!TextUtils.isEmpty(errorDesc)) {
            LogUtil.logMessage(errorDesc);
        }
        // The limit text is sent only for error 1001 with a known inviter; other errors only log.
        if (1001 == errorCode && !TextUtils.isEmpty(accid)) {
            String familyMax = ResourceUtils.getString(R.string.family_invite_max_text);
            // Type "2" picks the group text; any other type, null included, gets the family text.
            String inviteMax = TextUtils.equals("2", type)
                    ? ResourceUtils.getString(R.string.group_invite_max_text) : familyMax;
            ChatMessage message = MessageFactory.createMessage(parent.outer.view.roomId, inviteMax, accid);
            parent.outer.view.sendChatMessage(message, false);
        }
    }
}
