package com.sollavo.busniess.chatroom.widget;

import android.content.Context;

import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;

/**
 * Title bar of the CP, dark, family and KTV rooms: the AudienceListView (the audience and its
 * count in a KTV room), where the ID line also tells the mode the room is in.
 */
public class CpRoomTitleView extends AudienceListView {

    public CpRoomTitleView(Context context) {
        super(context);
    }

    @Override
    protected void setRoomTitleData(LiveRoomInfo roomInfo) {
        super.setRoomTitleData(roomInfo);
        String mode;
        if (LiveRoomManager.getInstance().isOrderEnabled(roomInfo.getId())) {
            mode = "KTV";
        } else if (LiveRoomManager.getInstance().isLiveType2(roomInfo.getId())) {
            mode = roomInfo.getSubLiveType() == 1 ? "\u4e09\u4ebaCP" : "\u4e94\u4ebaCP";
        } else if (LiveRoomManager.getInstance().isLiveType3(roomInfo.getId())) {
            mode = "\u5c0f\u9ed1\u5c4b";
        } else {
            mode = "\u5bb6\u65cf";
        }
        idText.setText("ID:" + roomInfo.getId() + "  " + mode);
    }
}
