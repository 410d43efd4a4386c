/*
 * Finishes a seat-invite request: a true result closes the profile dialog but keeps the gift
 * panel, and the loading dialog is hidden whatever the result.
 */
package com.sollavo.busniess.chatroom.view;

import com.sollavo.business.common.callback.ResultCallback3;

class AudioRoomView$25$5 implements ResultCallback3<Boolean> {
    final AudioRoomView$25 parent;

    AudioRoomView$25$5(AudioRoomView$25 parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Boolean data) {
        if (data) {
            parent.onAtClick(false);
        }
        parent.view.hideLoadingDialog();
    }
}
