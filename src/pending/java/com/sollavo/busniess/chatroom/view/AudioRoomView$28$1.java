/*
 * Send callback for a room message. On success it writes two static fields of LiveRoomManager, the
 * send time and the room id captured when this callback was built, so other code can read when and
 * where the last send happened. Errors and progress are ignored.
 */
package com.sollavo.busniess.chatroom.view;

import android.os.SystemClock;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;

class AudioRoomView$28$1 implements V2TIMSendCallback<V2TIMMessage> {
    final AudioRoomView$28 outer;

    final String roomId;

    AudioRoomView$28$1(AudioRoomView$28 outer, String roomId) {
        this.outer = outer;
        this.roomId = roomId;
    }

    @Override
    public void onSuccess(V2TIMMessage v2TIMMessage) {
        onSendSuccess(v2TIMMessage);
    }

    // Remembers when and to which room the last message was sent.
    public void onSendSuccess(V2TIMMessage message) {
        // elapsedRealtime counts from boot, so the stamp does not move when the wall clock
        // changes.
        LiveRoomManager.lastSendTime = SystemClock.elapsedRealtime();
        LiveRoomManager.lastSendRoomId = roomId;
    }

    @Override
    public void onError(int code, String desc) {

    }

    @Override
    public void onProgress(int progress) {

    }
}
