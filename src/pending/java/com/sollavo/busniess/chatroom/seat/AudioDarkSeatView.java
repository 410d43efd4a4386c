/*
 * Dark-theme seat view built on SeatView. After the base binding it hides the friend and CP icons
 * and gives the nickname a dark background. It also fills SeatView's hooks for the empty seat, the
 * mute state, the down-seat and gift icons and the position badge. The mute hook copies the
 * current user's own mute flag into the shared LyricSettings singleton, so that setting follows
 * the seat data each time the user's seat is bound. AudioDarkNineSeatView extends this class and
 * overrides the layout and several hooks while keeping this binding order.
 */
package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sollavo.business.app.session.UserSession;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.bean.SeatUser;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.chatroom.manager.LyricSettings;
import com.xyz.wowokaihei.R;

public class AudioDarkSeatView extends SeatView {

    public AudioDarkSeatView(Context context) {
        super(context);
    }

    public AudioDarkSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioDarkSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindSeat(int vacant, Seat seat) {
        // The base binding runs first so that the icon hiding and background below are what remain
        // on screen.
        super.bindSeat(vacant, seat);

        friendIcon.setVisibility(View.GONE);
        cpIcon.setVisibility(View.GONE);
        riseCpIcon.setVisibility(View.GONE);
        nickNameText.setBackgroundResource(R.drawable.bg_dark_seat_nick_name);
    }

    @Override
    protected void setDefaultSeat(Seat seat) {
        defaultSexText.setVisibility(VISIBLE);
        defaultSexText.setText("虚位以待");
        avatar.setIvHeadImg(R.drawable.ic_seat_default);
    }

    @Override
    protected int seatPositionDrawable(int vacant, Seat seat) {
        switch (vacant) {
            case 1:
                return R.drawable.ic_seat_position_2;
            case 2:
                return R.drawable.ic_seat_position_3;
            case 3:
                return R.drawable.ic_seat_position_4;
            case 4:
                return R.drawable.ic_seat_position_5;
            default:
                return R.drawable.ic_seat_position_1;
        }
    }

    @Override
    protected void onSeatBoundExtra(Seat seat) {
        // The wave is faded only when the seat is muted. setMikeOff below is called with both true
        // and false, so the avatar's mute state follows the seat on each bind.
        if (seat.isCloseSpeak()) {
            fadeOutWave();
        }
        // Only your own seat writes to LyricSettings, so muted seats of other users never change
        // your local setting.
        if (TextUtils.equals(UserSession.getCurrentAccid(), seat.getUser().getAccid())) {
            LyricSettings.getInstance().setCloseSpeak(seat.isCloseSpeak());
        }
        avatar.setMikeOff(seat.isCloseSpeak(), R.drawable.ic_seat_mike_off);
    }

    @Override
    protected void bindDownSeat(Seat seat) {
        if (TextUtils.equals(UserSession.getCurrentAccid(), seat.getUser().getAccid())) {
            downSeatIcon.setVisibility(View.VISIBLE);
            downSeatIcon.setImageResource(R.drawable.ic_down_seat);
        } else {
            LiveInfo liveInfo = LiveRoomManager.getInstance()
                    .getLiveInfo(seat.getRoomId());
            if (TextUtils.equals(UserSession.getCurrentAccid(), liveInfo.getAccid())
                    || TextUtils.equals("40", liveInfo.getRole())) {
                downSeatIcon.setVisibility(View.VISIBLE);
                downSeatIcon.setImageResource(R.drawable.ic_please_down_seat);
            } else {
                downSeatIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindGiftIcon(Seat seat) {
        SeatUser user = seat.getUser();
        LiveInfo liveInfo = LiveRoomManager.getInstance()
                .getLiveInfo(seat.getRoomId());
        if (TextUtils.equals(user.getAccid(), UserSession.getCurrentAccid())
                || TextUtils.equals(UserSession.getCurrentAccid(), liveInfo.getAccid())
                || TextUtils.equals("40", liveInfo.getRole())) {
            giftIcon.setVisibility(View.GONE);
        } else {
            giftIcon.setVisibility(View.VISIBLE);
        }
    }
}
