/*
 * Host seat with its own layout that reuses the parent's invite and status logic. It renders the
 * nickname in white with a leading drawable picked by getSeatDrawable.
 */
package com.sollavo.busniess.chatroom.seat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.xyz.wowokaihei.R;

import elvemex.SeatInfo;
import elvemex.StringHelper;
import elvemex.UserInfo;

/**
 * 主持人
 */
public class WoWoAudioCpCompereSeatViewNew extends WoWoAudioCpCompereSeatView {
    public WoWoAudioCpCompereSeatViewNew(Context context) {
        super(context);
    }

    public WoWoAudioCpCompereSeatViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WoWoAudioCpCompereSeatViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.bw, this, true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void updateNickname(SeatInfo seatInfo,int pos) {
        emptyText.setVisibility(INVISIBLE);
        nicknameText.setVisibility(VISIBLE);
        nicknameText.setTextColor(Color.parseColor("#FFFFFF"));

        UserInfo oppositeUser = seatInfo.getOppositeUser();
        // The CP drawable applies only when the opposite user exists, has a show-room CP icon flag
        // of 1 and has a non-empty live-room style.
        boolean isCpSeat = oppositeUser != null && oppositeUser.getShowRoomCpIcon() == 1 && !StringHelper.isEmptyOrNull(oppositeUser.getLiveRoomStyle());

        nicknameText.setCompoundDrawablesWithIntrinsicBounds(getSeatDrawable(pos, seatInfo, isCpSeat), 0, 0, 0);

        UserInfo userInfo = seatInfo.getUser();
        String nickName = userInfo.getNickName();
        if (StringHelper.isEmptyOrNull(nickName)) {
            nicknameText.setText("未知");
        }else {
            // Names over four chars are cut to four plus an ellipsis, so "ABCDEFG" becomes
            // "ABCD…". An empty or null name shows "未知" instead.
            if (nickName.length() > 4) {
                nickName = nickName.substring(0, 4) + "…";
            }
            nicknameText.setText(nickName);
        }
    }

}
