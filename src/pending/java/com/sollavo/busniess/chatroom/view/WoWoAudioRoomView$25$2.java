/*
 * Receives the choice made in the mic-invite choice dialog and forwards it as the operation code,
 * together with the room id and the stored user's account id, to the mic invite request.
 */
package com.sollavo.busniess.chatroom.view;

import elvemex.Consumer;
import elvemex.UserInfo4;

class WoWoAudioRoomView$25$2 implements Consumer<Integer> {
    final WoWoAudioRoomView$25 parent;
    final UserInfo4 val$user;

    WoWoAudioRoomView$25$2(WoWoAudioRoomView$25 woWoAudioRoomView$25, UserInfo4 userInfo4) {
        this.parent = woWoAudioRoomView$25;
        val$user = userInfo4;
    }

    @Override
    public void accept(Integer num) {
        WoWoAudioRoomView$25 woWoAudioRoomView$25 = parent;
        // The choice is unboxed here, so the dialog must deliver a non-null Integer.
        woWoAudioRoomView$25.requestRoomOperation(woWoAudioRoomView$25.roomView.roomId, val$user.getAccid(), num.intValue());
    }
}
