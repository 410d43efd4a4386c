/*
 * Takes the seat index picked in the seat-invite dialog and passes it, with the room id and the
 * card user's account, to the parent's seat-invite request.
 */
package com.sollavo.busniess.chatroom.view;

import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.busniess.mine.userprofile.UserProfileBean;

class AudioRoomView$25$2 implements ResultCallback3<Integer> {
    final AudioRoomView$25 parent;

    final UserProfileBean bean;

    AudioRoomView$25$2(AudioRoomView$25 parent, UserProfileBean bean) {
        this.parent = parent;
        this.bean = bean;
    }

    @Override
    public void onSuccess(Integer data) {
        parent.requestSeatInvite(parent.view.roomId, bean.getAccid(), data);
    }
}
