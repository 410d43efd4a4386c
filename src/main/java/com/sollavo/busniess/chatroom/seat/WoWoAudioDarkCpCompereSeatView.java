/*
 * Dark-theme CP host seat built on WoWoAudioDarkCpSeatView, with its own layout, a framed avatar,
 * a placeholder for empty seats and a mute badge. The mute flag of the current account's own seat
 * is also passed to KtvManager.
 */
package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.xyz.wowokaihei.R;

import elvemex.AppParams;
import elvemex.KtvManager;
import elvemex.SeatInfo;

/**
 * 暗色CP主持座位
 */
public class WoWoAudioDarkCpCompereSeatView extends WoWoAudioDarkCpSeatView {
    public WoWoAudioDarkCpCompereSeatView(Context context) {
        super(context);
    }

    public WoWoAudioDarkCpCompereSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WoWoAudioDarkCpCompereSeatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.bp, this, true);
    }

    @Override
    protected void loadAvatar(SeatInfo seatInfo) {
        avatarView.setAvatarWithFrame(seatInfo.getUser().getHeadImg(), seatInfo.getPropHeadFrame(), 108);
    }

    @Override
    protected void setDefaultSeat(SeatInfo seatInfo) {
        emptyText.setVisibility(INVISIBLE);
        nicknameText.setVisibility(VISIBLE);
        // An empty seat shows the placeholder text in white at 0x99 alpha over a transparent
        // background, with a default head image.
        nicknameText.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        nicknameText.setText("虚位以待");
        nicknameText.setTextColor(Color.parseColor("#99FFFFFF"));
        avatarView.setIvHeadImg(R.drawable.q1);
    }


    @Override
    protected void updateMuteState(SeatInfo seatInfo) {
        if (seatInfo.isCloseSpeak()) {
            show();
        }
        // Only the seat holding the current account passes its mute flag to KtvManager. Every seat
        // shows or clears the mute badge from the same flag.
        if (TextUtils.equals(AppParams.getCurrentAccId(), seatInfo.getUser().getAccid())) {
            KtvManager.getInstance().applyVolumeLevel(seatInfo.isCloseSpeak());
        }
        avatarView.setBadge(seatInfo.isCloseSpeak(), R.drawable.pf);
    }
}
