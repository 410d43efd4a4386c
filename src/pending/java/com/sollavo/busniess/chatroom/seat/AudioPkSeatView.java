/*
 * Seat view for PK audio rooms built on SeatView. It inflates its own layout and looks up an extra
 * role image. After the base binding it hides every social, gift and down-seat icon, clears the
 * backgrounds, and sets the role badge through setLeaderIcon, which subclasses override. Empty
 * seats show placeholder nickname text over a PK default avatar. Muting fades the wave and, for
 * the current user's own seat, updates the shared LyricSettings.
 */
package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sollavo.business.app.session.UserSession;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.manager.LyricSettings;
import com.xyz.wowokaihei.R;

public class AudioPkSeatView extends SeatView {
    /**
     * Assigned in onViewsInitialized from the PK layout. setLeaderIcon relies on it, so it must be
     * set before bindSeat runs.
     */
    protected ImageView roleImage;

    public AudioPkSeatView(Context context) {
        super(context);
    }

    public AudioPkSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioPkSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_pk_seat_view, this, true);
    }

    @Override
    protected void onViewsInitialized() {
        // iv_role exists in chat_room_widget_pk_seat_view, the layout inflated by inflateLayout.
        roleImage = findViewById(R.id.iv_role);
    }

    @Override
    public void bindSeat(int vacant, Seat seat) {
        // Everything below runs after the base binding, so these views stay hidden whatever state
        // the base binding set on them.
        super.bindSeat(vacant, seat);
        downSeatIcon.setVisibility(View.GONE);
        friendIcon.setVisibility(View.GONE);
        cpIcon.setVisibility(View.GONE);
        giftIcon.setVisibility(View.GONE);
        riseCpIcon.setVisibility(View.GONE);
        cpLevelLayout.setVisibility(View.GONE);
        newSisterIcon.setVisibility(View.GONE);
        seatBackground.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        nickNameText.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        // Passes vacant although this version ignores it; overrides such as AudioPkCompereSeatView
        // may choose the badge differently.
        setLeaderIcon(vacant, seat);
    }

    @Override
    protected void bindAvatar(@NonNull Seat seat) {
        avatar.loadHead(seat.getUser().getHeadImg(), seat.getPropHeadFrame(), 70);
    }

    protected void setLeaderIcon(int vacant, Seat seat) {
        // Non-leaders get a 1px transparent image, which clears a leader badge left by an earlier
        // bind of this view.
        if (seat.isLeader()) {
            roleImage.setImageResource(R.drawable.ic_pk_seat_leader);
        } else {
            roleImage.setImageResource(com.svglibrary.R.drawable.trans_1px);
        }
    }

    @Override
    protected void onSeatBoundExtra(Seat seat) {
        if (seat.isCloseSpeak()) {
            fadeOutWave();
        }
        if (TextUtils.equals(UserSession.getCurrentAccid(), seat.getUser().getAccid())) {
            LyricSettings.getInstance().setCloseSpeak(seat.isCloseSpeak());
        }
        avatar.setMikeOff(seat.isCloseSpeak(), R.drawable.ic_seat_mike_off);
    }

    @Override
    protected void setDefaultSeat(Seat seat) {
        defaultSexText.setVisibility(View.INVISIBLE);
        nickNameText.setVisibility(View.VISIBLE);
        nickNameText.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        nickNameText.setText("虚位以待");
        nickNameText.setTextColor(Color.parseColor("#99FFFFFF"));
        avatar.setIvHeadImg(R.drawable.ic_pk_seat_default);
    }

    @Override
    protected int seatPositionDrawable(int vacant, Seat seat) {
        switch (vacant) {
            case 1:
                return R.drawable.ic_seat_position_1;
            case 2:
                return R.drawable.ic_seat_position_2;
            case 3:
                return R.drawable.ic_seat_position_3;
            case 4:
                return R.drawable.ic_seat_position_4;
            case 5:
                return R.drawable.ic_seat_position_5;
            case 6:
                return R.drawable.ic_seat_position_6;
            case 7:
                return R.drawable.ic_seat_position_7;
            case 8:
                return R.drawable.ic_seat_position_8;
        }
        return 0;
    }
}
