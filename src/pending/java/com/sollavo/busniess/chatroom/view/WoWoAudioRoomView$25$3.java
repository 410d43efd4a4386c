/*
 * Handles the result of a family group invite sent from the user panel, clearing the loading
 * dialog first in both outcomes.
 */
package com.sollavo.busniess.chatroom.view;

import android.text.TextUtils;

import com.xyz.wowokaihei.R;

import elvemex.ResultCallback2;
import elvemex.ToastUtils;

class WoWoAudioRoomView$25$3 implements ResultCallback2<Boolean> {
    final WoWoAudioRoomView$25 parent;

    WoWoAudioRoomView$25$3(WoWoAudioRoomView$25 woWoAudioRoomView$25) {
        this.parent = woWoAudioRoomView$25;
    }

    @Override
    public void onSuccess(Boolean bool) {
        parent.roomView.hideLoadingDialog();
        // Only true closes the mic user dialog, leaving the toolbar shown, and shows a success
        // message; false just ends with the loading dialog cleared.
        if (bool.booleanValue()) {
            parent.onPanelAction(false);
            ToastUtils.show(R.string.r3);
        }
    }

    @Override
    public void onError(int i, String str) {
        parent.roomView.hideLoadingDialog();
        // Empty or null error text shows no toast.
        if (!TextUtils.isEmpty(str)) {
            ToastUtils.show(str);
        }
    }
}
