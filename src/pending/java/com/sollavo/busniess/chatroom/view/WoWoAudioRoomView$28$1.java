/*
 * Callback for sending a text message through the Tencent IM SDK. Only success is handled, storing
 * on LiveRoomManager's static fields the send time and the text that was sent; progress and errors
 * are ignored.
 */
package com.sollavo.busniess.chatroom.view;

import android.os.SystemClock;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import elvemex.LiveRoomManager;

class WoWoAudioRoomView$28$1 implements V2TIMSendCallback<V2TIMMessage> {
    final WoWoAudioRoomView$28 parent;
    final String val$text;

    WoWoAudioRoomView$28$1(WoWoAudioRoomView$28 woWoAudioRoomView$28, String str) {
        this.parent = woWoAudioRoomView$28;
        val$text = str;
    }

    @Override
    public void onProgress(int i) {
    }

    @Override
    public void onSuccess(V2TIMMessage v2TIMMessage) {
        recordSentMessage(v2TIMMessage);
    }

    @Override
    public void onError(int i, String str) {
    }

    public void recordSentMessage(V2TIMMessage v2TIMMessage) {
        // elapsedRealtime counts from boot and is not changed when the wall clock is set.
        LiveRoomManager.startTime = SystemClock.elapsedRealtime();
        LiveRoomManager.lastSentText = val$text;
    }
}
