/*
 * Base dark-theme seat view, extended by the KTV and nine-seat views. After the inherited bind, it
 * hides the gender and CP icons and sets the nickname background. An empty seat shows the
 * placeholder in emptyText. The local user's mute state is passed to KtvManager. Host and invite
 * icon visibility comes from the local accid in AppParams and the room looked up in
 * LiveRoomManager.
 */
package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.xyz.wowokaihei.R;

import elvemex.AppParams;
import elvemex.KtvManager;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.SeatInfo;
import elvemex.UserInfo;

/**
 * 黑 主题 座位 view
 */
public class WoWoAudioDarkSeatView extends WoWoSeatView {


    public WoWoAudioDarkSeatView(Context context) {
        super(context);
    }

    public WoWoAudioDarkSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WoWoAudioDarkSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These run after super.bind, so the icons stay hidden; the subclasses call this and may
     * change the nickname background again afterwards.
     */
    @Override
    public void bind(int roomType, SeatInfo seatInfo) {
        super.bind(roomType, seatInfo);
        femaleStatusIcon.setVisibility(GONE);
        maleStatusIcon.setVisibility(GONE);
        cpTagIcon.setVisibility(GONE);
        nicknameText.setBackgroundResource(R.drawable.bb);
    }

    /**
     * show() is called only when muted, and the KTV volume only on the local user's own seat. The
     * badge is set on every call with the current flag, so unmuting clears it.
     */
    @Override
    protected void updateMuteState(SeatInfo seatInfo) {
        if (seatInfo.isCloseSpeak()) {
            show();
        }
        if (TextUtils.equals(AppParams.getAccid(), seatInfo.getUser().getAccid())) {
            KtvManager.getInstance().applyVolumeLevel(seatInfo.isCloseSpeak());
        }
        avatarView.setBadge(seatInfo.isCloseSpeak(), R.drawable.vz);
    }

    @Override
    protected void setDefaultSeat(SeatInfo seatInfo) {
        emptyText.setVisibility(VISIBLE);
        emptyText.setText("虚位以待");
        avatarView.setIvHeadImg(R.drawable.vv);
    }

    /**
     * The local user's own seat gets qw first. Otherwise uo shows on every seat when the local
     * user is the room accid or the role is "40", and an unknown room hides the icon.
     */
    @Override
    protected void updateHostIcon(SeatInfo seatInfo) {
        // 判断自己
        if (TextUtils.equals(AppParams.getAccid(), seatInfo.getUser().getAccid())) {
            hostIcon.setVisibility(View.VISIBLE);
            hostIcon.setImageResource(R.drawable.qw);
            return;
        }

        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(seatInfo.getRoomId());

        // 判断用户身份
        if (roomInfo != null && (TextUtils.equals(AppParams.getAccid(), roomInfo.getAccid()) || TextUtils.equals("40", roomInfo.getRole()))) {
            hostIcon.setVisibility(View.VISIBLE);
            hostIcon.setImageResource(R.drawable.uo);
        } else {
            hostIcon.setVisibility(View.GONE);
        }

    }


    @Override
    protected void updateInviteIcon(SeatInfo seatInfo) {
        UserInfo user = seatInfo.getUser();
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(seatInfo.getRoomId());

        // Hidden for yourself, the room accid or role "40", or when the room is unknown.
        if (TextUtils.equals(user.getAccid(), AppParams.getAccid()) || roomInfo == null || TextUtils.equals(AppParams.getAccid(), roomInfo.getAccid()) || TextUtils.equals("40", roomInfo.getRole())) {
            inviteIcon.setVisibility(View.GONE);
        } else {
            inviteIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only indexes 1 to 4 have their own pair; for example, index 5 idle gets w1, the same as
     * index 0.
     */
    @Override
    protected int getSeatDrawable(int index, SeatInfo seatInfo, boolean isSpeaking) {
        switch (index) {
            case 1:
                return isSpeaking ? R.drawable.wi : R.drawable.w2;
            case 2:
                return isSpeaking ? R.drawable.wj : R.drawable.w3;
            case 3:
                return isSpeaking ? R.drawable.wk : R.drawable.w4;
            case 4:
                return isSpeaking ? R.drawable.wl : R.drawable.w5;
        }

        return isSpeaking ? R.drawable.wh : R.drawable.w1;
    }
}
