/*
 * Shows a room popup built from the captured JSON, but only while the room's activity is still
 * alive.
 */
package com.sollavo.busniess.chatroom.view;

import org.json.JSONObject;

import elvemex.ActivityUtils;
import elvemex.RoomPopupView;

class WoWoAudioRoomView$28$3 implements Runnable {
    final WoWoAudioRoomView$28 parent;
    final JSONObject val$json;

    WoWoAudioRoomView$28$3(WoWoAudioRoomView$28 woWoAudioRoomView$28, JSONObject jSONObject) {
        this.parent = woWoAudioRoomView$28;
        val$json = jSONObject;
    }

    @Override
    public void run() {
        // The check happens when the task runs, since the activity may have ended after the task
        // was created.
        if (!ActivityUtils.isActivityDead(this.parent.roomView.activity)) {
            new RoomPopupView(this.parent.roomView.getContext()).show(val$json);
        }
    }
}
