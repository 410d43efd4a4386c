/*
 * Deferred task that shows the room notice dialog bound to the given JSON.
 */
package com.sollavo.busniess.chatroom.view;

import com.sollavo.business.utils.ActivityUtils;
import com.sollavo.busniess.chatroom.dialog.RoomNoticeDialog;

import org.json.JSONObject;

class AudioRoomView$28$3 implements Runnable {
    final AudioRoomView$28 outer;

    final JSONObject notice;

    AudioRoomView$28$3(AudioRoomView$28 outer, JSONObject notice) {
        this.outer = outer;
        this.notice = notice;
    }

    @Override
    public void run() {
        // By the time this runs the activity may be gone; in that case nothing is shown, because
        // the dialog is built on the view's context.
        if (ActivityUtils.isInvalid(outer.view.activity)) return;
        new RoomNoticeDialog(outer.view.getContext()).bindData(notice);
    }
}
