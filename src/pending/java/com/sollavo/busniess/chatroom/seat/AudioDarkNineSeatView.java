/*
 * Draws one seat of a nine-seat dark audio room by reusing AudioDarkSeatView's binding. It changes
 * only the layout, the avatar size, the look of an empty seat and the icon images. bindSeat runs
 * the parent binding first and then hides the gift and down-seat icons and clears the seat and
 * nickname backgrounds, so whatever that binding left on those views is replaced. Both position
 * lookups are shifted by one against the index: vacant 1 gives image 2, and 0 or any value outside
 * 1–8 falls back to image 1.
 */
package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.sollavo.business.app.session.UserSession;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.bean.SeatUser;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.xyz.wowokaihei.R;

public class AudioDarkNineSeatView extends AudioDarkSeatView {

    public AudioDarkNineSeatView(Context context) {
        super(context);
    }

    public AudioDarkNineSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioDarkNineSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        // With attachToRoot set to true, the nine-seat layout's views are added directly as
        // children of this view instead of being returned separately.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_nine_seat_view, this, true);
    }

    @Override
    public void bindSeat(int vacant, Seat seat) {
        // The parent must run first: AudioDarkSeatView.bindSeat gives the nickname the dark
        // bg_dark_seat_nick_name background, and the transparent background set below only wins
        // because it comes after.
        super.bindSeat(vacant, seat);

        giftIcon.setVisibility(View.GONE);
        downSeatIcon.setVisibility(View.GONE);
        seatBackground.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        nickNameText.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
    }

    @Override
    protected void bindAvatar(@NonNull Seat seat) {
        // Passes 60 as the size argument, where the PK seat view passes 70 for the same call.
        avatar.loadHead(seat.getUser().getHeadImg(), seat.getPropHeadFrame(), 60);
    }

    @Override
    protected void setDefaultSeat(Seat seat) {
        defaultSexText.setVisibility(View.INVISIBLE);
        nickNameText.setVisibility(View.VISIBLE);
        nickNameText.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        nickNameText.setText("虚位以待");
        nickNameText.setTextColor(Color.parseColor("#99FFFFFF"));
        avatar.setIvHeadImg(R.drawable.ic_nine_seat_default);
    }

    @Override
    protected void bindDownSeat(Seat seat) {
        // The rules match the parent and only the images differ. In your own seat you get the
        // leave-seat icon. Otherwise the ask-to-leave icon appears when your account equals the
        // room LiveInfo's account or its role is "40", and in every other case the icon is hidden.
        if (TextUtils.equals(UserSession.getCurrentAccid(), seat.getUser().getAccid())) {
            downSeatIcon.setVisibility(View.VISIBLE);
            downSeatIcon.setImageResource(R.drawable.ic_nine_down_seat);
        } else {
            LiveInfo liveInfo = LiveRoomManager.getInstance()
                    .getLiveInfo(seat.getRoomId());
            if (TextUtils.equals(UserSession.getCurrentAccid(), liveInfo.getAccid())
                    || TextUtils.equals("40", liveInfo.getRole())) {
                downSeatIcon.setVisibility(View.VISIBLE);
                downSeatIcon.setImageResource(R.drawable.ic_nine_please_down_seat);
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
            case 5:
                return R.drawable.ic_seat_position_6;
            case 6:
                return R.drawable.ic_seat_position_7;
            case 7:
                return R.drawable.ic_seat_position_8;
            case 8:
                return R.drawable.ic_seat_position_9;
            default:
                return R.drawable.ic_seat_position_1;
        }
    }

    @Override
    protected int getWordPositionDrawable(int vacant) {
        switch (vacant) {
            case 1:
                return R.drawable.ic_seat_word_position_2;
            case 2:
                return R.drawable.ic_seat_word_position_3;
            case 3:
                return R.drawable.ic_seat_word_position_4;
            case 4:
                return R.drawable.ic_seat_word_position_5;
            case 5:
                return R.drawable.ic_seat_word_position_6;
            case 6:
                return R.drawable.ic_seat_word_position_7;
            case 7:
                return R.drawable.ic_seat_word_position_8;
            case 8:
                return R.drawable.ic_seat_word_position_9;
            default:
                return R.drawable.ic_seat_word_position_1;
        }
    }
}
