/*
 * Compere variant of the dark CP seat: it keeps AudioDarkCpSeatView's binding, style image and
 * down-seat rules. It swaps in the compere layout, a larger avatar argument, and the big-seat
 * default and mike-off images.
 */
package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.sollavo.business.app.user.UserSession;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.manager.LyricSettings;
import com.xyz.wowokaihei.R;

/**
 * 暗色CP模式主持人座位
 *
 */
public class AudioDarkCpCompereSeatView extends AudioDarkCpSeatView {

    public AudioDarkCpCompereSeatView(Context context) {
        super(context);
    }

    public AudioDarkCpCompereSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioDarkCpCompereSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        // Inflating with attachToRoot true adds the compere layout's views directly as children of
        // this seat.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_cp_compere_dark_seat_view, this, true);
    }


    @Override
    protected void setDefaultSeat(Seat seat) {
        defaultSexText.setVisibility(View.INVISIBLE);
        nickNameText.setVisibility(View.VISIBLE);
        nickNameText.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        nickNameText.setText("");
        //字体颜色和背景颜色初始化
        nickNameText.setTextColor(Color.parseColor(""));
        // Empty compere seat shows the big CP default avatar instead of the small one the parent
        // uses.
        avatar.setIvHeadImg(R.drawable.ic_cp_big_seat_default);
    }

    @Override
    protected void loadHeadImg(@NonNull Seat seat) {
        // Passes 98 as the third argument where the plain dark CP seat passes 60.
        avatar.showHeadImg(seat.getUser().getHeadImg(), seat.getPropHeadFrame(), 98);
    }

    @Override
    protected void updateMikeStatus(Seat seat) {
        if (seat.isCloseSpeak()) {
            onSpeakClosed();
        }

        // Only the viewer's own seat writes its mute state into LyricSettings, so other seats
        // never change the local setting.
        if (TextUtils.equals(UserSession.getAccid(), seat.getUser().getAccid())) {
            LyricSettings.getInstance().setCloseSpeak(seat.isCloseSpeak());
        }

        // The big-seat mike-off image is the only difference from the parent's mike handling.
        avatar.showMikeOff(seat.isCloseSpeak(), R.drawable.ic_big_seat_mike_off);
    }

}
