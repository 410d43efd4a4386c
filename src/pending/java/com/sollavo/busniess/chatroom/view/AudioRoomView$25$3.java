/*
 * Handles the result of a group invite sent from the user card. The loading dialog is hidden in
 * both outcomes, and only a true result closes the profile dialog, keeping the gift panel, and
 * shows the invite-sent text.
 */
package com.sollavo.busniess.chatroom.view;

import android.text.TextUtils;

import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.logging.LogUtil;
import com.xyz.wowokaihei.R;

class AudioRoomView$25$3 implements ResultCallback2<Boolean> {
    final AudioRoomView$25 parent;

    AudioRoomView$25$3(AudioRoomView$25 parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Boolean data) {
        parent.view.hideLoadingDialog();
        if (data) {
            parent.onAtClick(false);
            LogUtil.logMessageById(R.string.send_invite_text);
        }
    }

    @Override
    public void onError(int errorCode, String errorDesc) {
        parent.view.hideLoadingDialog();
        // An empty or null description is not logged, so a failure can pass silently.
        if (!TextUtils.isEmpty(errorDesc)) {
            LogUtil.logMessage(errorDesc);
        }
    }
}
