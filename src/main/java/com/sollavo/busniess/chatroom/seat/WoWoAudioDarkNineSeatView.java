/*
 * Draws seats for a nine-seat dark room. It extends WoWoAudioDarkSeatView with its own layout and
 * keeps that class's mute handling. After the inherited bind, it hides the invite and host icons
 * and clears the root and nickname backgrounds. An empty seat shows a placeholder nickname, and
 * occupied seats use avatar frame size 66 and an eight-entry seat-number drawable table.
 */
package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.xyz.wowokaihei.R;

import elvemex.AppParams;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.SeatInfo;
import elvemex.UserInfo;

/**
 * 九麦位 座位 view
 */
public class WoWoAudioDarkNineSeatView extends WoWoAudioDarkSeatView {

    public WoWoAudioDarkNineSeatView(Context context) {
        super(context);
    }

    public WoWoAudioDarkNineSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WoWoAudioDarkNineSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.bt, this, true);
    }

    /**
     * These run after super.bind, so they replace the nickname background bb that the dark base
     * bind sets.
     */
    @Override
    public void bind(int roomType, SeatInfo seatInfo) {
        super.bind(roomType, seatInfo);
        inviteIcon.setVisibility(GONE);
        hostIcon.setVisibility(GONE);
        rootLayout.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        nicknameText.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
    }

    @Override
    protected void loadAvatar(SeatInfo seatInfo) {
        avatarView.setAvatarWithFrame(seatInfo.getUser().getHeadImg(), seatInfo.getPropHeadFrame(), 66);
    }

    /**
     * The placeholder goes in the nickname line rather than emptyText, which is INVISIBLE and
     * keeps its space. The colour #99FFFFFF is white at about 60% alpha.
     */
    @Override
    protected void setDefaultSeat(SeatInfo seatInfo) {

        emptyText.setVisibility(INVISIBLE);
        nicknameText.setVisibility(VISIBLE);
        nicknameText.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        nicknameText.setText("虚位以待");
        nicknameText.setTextColor(Color.parseColor("#99FFFFFF"));
        avatarView.setIvHeadImg(R.drawable.tv);

    }


    /**
     * The local user's own seat gets tt first. Otherwise tu shows when the local user is the room
     * accid or the role is "40", and an unknown room hides the icon.
     */
    @Override
    protected void updateHostIcon(SeatInfo seatInfo) {
        // 判断自己
        if (TextUtils.equals(AppParams.getAccid(), seatInfo.getUser().getAccid())) {
            hostIcon.setVisibility(View.VISIBLE);
            hostIcon.setImageResource(R.drawable.tt);
            return;
        }

        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(seatInfo.getRoomId());

        // 判断用户身份
        if (roomInfo != null && (TextUtils.equals(AppParams.getAccid(), roomInfo.getAccid()) || TextUtils.equals("40", roomInfo.getRole()))) {
            hostIcon.setVisibility(View.VISIBLE);
            hostIcon.setImageResource(R.drawable.tu);
        } else {
            hostIcon.setVisibility(View.GONE);
        }

    }


    /**
     * The icon is hidden on the local user's own seat, when the room is unknown, and when the
     * local user is the room accid or the role is "40". The seat must hold a user.
     */
    @Override
    protected void updateInviteIcon(SeatInfo seatInfo) {
        UserInfo user = seatInfo.getUser();
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(seatInfo.getRoomId());
        if (TextUtils.equals(user.getAccid(), AppParams.getAccid()) || roomInfo == null || TextUtils.equals(AppParams.getAccid(), roomInfo.getAccid())
                || TextUtils.equals("40", roomInfo.getRole())) {
            inviteIcon.setVisibility(View.GONE);
        } else {
            inviteIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Seat indexes 1 to 8 each have a speaking and an idle drawable; 0, and 9 or above, fall to wh
     * or w1.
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
            case 5:
                return isSpeaking ? R.drawable.wm : R.drawable.w6;
            case 6:
                return isSpeaking ? R.drawable.wn : R.drawable.w7;
            case 7:
                return isSpeaking ? R.drawable.wo : R.drawable.w8;
            case 8:
                return isSpeaking ? R.drawable.wp : R.drawable.w9;
        }

        return isSpeaking ? R.drawable.wh : R.drawable.w1;
    }
}
