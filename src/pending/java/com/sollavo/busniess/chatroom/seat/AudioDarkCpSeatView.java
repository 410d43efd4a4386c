/*
 * Dark-theme CP seat that binds through SeatView, then hides the friend, CP and rise CP icons,
 * clears the seat background and draws a side-specific style image. joinType picks both the style
 * image (0 left, 1 right, anything else centre) and the position drawable. The room's LiveInfo
 * from LiveRoomManager supplies optional remote style images. It also supplies the room accid,
 * owner and role used to decide between the leave icon, the kick icon or none.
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

import com.sollavo.business.app.user.UserSession;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.bean.SeatBackgroundStyle;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.chatroom.manager.LyricSettings;
import com.sollavo.lib.common.util.StringUtils;
import com.xyz.wowokaihei.R;

/**
 * 暗色CP模式座位
 *
 */
public class AudioDarkCpSeatView extends SeatView {

    /**
     * Style image looked up in initViews; updateSeatStyle draws into it, so initViews has to run
     * before the first bind.
     */
    protected ImageView seatStyleView;

    public AudioDarkCpSeatView(Context context) {
        super(context);
    }

    public AudioDarkCpSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioDarkCpSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_cp_dark_seat_view, this, true);
    }

    @Override
    protected void initViews() {
        seatStyleView = findViewById(R.id.iv_seat_style);
    }

    @Override
    public void bindSeat(int joinType, Seat seat) {
        // The resets below run after the parent bind, so they are the final state of these icons
        // and of the seat background.
        super.bindSeat(joinType, seat);
        friendIcon.setVisibility(GONE);
        cpIcon.setVisibility(GONE);
        riseCpIcon.setVisibility(GONE);

        seatBackground.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        updateSeatStyle(joinType, seat);
    }

    public void updateSeatStyle(int joinType, Seat seat) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(seat.getRoomId());
        // Starts with three null entries, so without LiveInfo or a SeatBackgroundStyle every side
        // goes to the isEmpty check and uses its bundled drawable.
        String[] bgs = new String[3];
        if (liveInfo != null) {
            SeatBackgroundStyle seatBackgroundStyle = liveInfo.getSeatBackgroundStyle();
            if (seatBackgroundStyle != null) {
                // Index 0 is decoration001 for the left seat, 1 decoration002 for the right, 2
                // decoration003 for the centre, matching the joinType branches below.
                bgs = new String[]{seatBackgroundStyle.getDecoration001(), seatBackgroundStyle.getDecoration002(), seatBackgroundStyle.getDecoration003()};
            }
        }

        // Example: joinType 1 with a blank decoration002 shows ic_cp_dark_right_seat_bg, and
        // joinType 7 falls into the centre branch.
        if (joinType == 0) {
            //左
            if (!StringUtils.isEmpty(bgs[0])) {
                ImageLoader.displayImage(seatStyleView, bgs[0]);
            } else {
                seatStyleView.setImageResource(R.drawable.ic_cp_dark_left_seat_bg);
            }
        } else if (joinType == 1) {
            //右
            if (!StringUtils.isEmpty(bgs[1])) {
                ImageLoader.displayImage(seatStyleView, bgs[1]);
            } else {
                seatStyleView.setImageResource(R.drawable.ic_cp_dark_right_seat_bg);
            }
        } else {
            //中
            if (!StringUtils.isEmpty(bgs[2])) {
                ImageLoader.displayImage(seatStyleView, bgs[2]);
            } else {
                seatStyleView.setImageResource(R.drawable.ic_cp_dark_seat_bg);
            }
        }
    }


    @Override
    protected void setDefaultSeat(Seat seat) {
        defaultSexText.setVisibility(View.INVISIBLE);
        nickNameText.setVisibility(View.VISIBLE);
        nickNameText.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        nickNameText.setText("");
        //字体颜色和背景颜色初始化
        nickNameText.setTextColor(Color.parseColor("#99FFFFFF"));
        avatar.setIvHeadImg(R.drawable.ic_cp_seat_default);
    }

    @Override
    protected void loadHeadImg(@NonNull Seat seat) {
        // Third argument 60 here against 98 in the compere subclass.
        avatar.showHeadImg(seat.getUser().getHeadImg(), seat.getPropHeadFrame(), 60);
    }

    @Override
    protected void updateMikeStatus(Seat seat) {
        // onSpeakClosed runs only when the seat is muted, while showMikeOff below receives the
        // flag either way and handles unmuting.
        if (seat.isCloseSpeak()) {
            onSpeakClosed();
        }

        if (TextUtils.equals(UserSession.getAccid(), seat.getUser().getAccid())) {
            LyricSettings.getInstance().setCloseSpeak(seat.isCloseSpeak());
        }

        avatar.showMikeOff(seat.isCloseSpeak(), R.drawable.ic_seat_mike_off);
    }

    @Override
    protected void updateDownSeatIcon(Seat seat) {
        // Own seat always shows the leave image. For another user's seat the viewer must be the
        // room accid, the owner or have role "40". Even then, seats held by the room accid or
        // owner show nothing and others get the kick image. A missing LiveInfo hides the icon.
        if (TextUtils.equals(UserSession.getAccid(), seat.getUser().getAccid())) {
            downSeatIcon.setVisibility(View.VISIBLE);
            downSeatIcon.setImageResource(R.drawable.ic_cp_dark_down_seat);
        } else {
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(seat.getRoomId());
            if (liveInfo != null && (TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid())
                    || TextUtils.equals(UserSession.getAccid(), liveInfo.getOwnerAccid())
                    || TextUtils.equals("40", liveInfo.getRole()))) {
                if (TextUtils.equals(liveInfo.getAccid(), seat.getUser().getAccid()) ||
                        TextUtils.equals(liveInfo.getOwnerAccid(), seat.getUser().getAccid())) {

                    downSeatIcon.setVisibility(View.GONE);
                } else {
                    downSeatIcon.setVisibility(View.VISIBLE);
                    downSeatIcon.setImageResource(R.drawable.ic_cp_kick_down_seat);
                }

            } else {
                downSeatIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void updateGiftIcon(Seat seat) {
        // Dark CP seats never show the gift icon, whoever sits in them.
        giftIcon.setVisibility(GONE);
    }

    @Override
    protected int seatPositionDrawable(int joinType, Seat seat) {
        // joinType 1 to 5 map to positions 2 to 6; 0 and any other value fall back to position 1,
        // e.g. joinType 6 gives ic_cp_seat_position_1.
        if (joinType == 1) {
            return R.drawable.ic_cp_seat_position_2;
        } else if (joinType == 2) {
            return R.drawable.ic_cp_seat_position_3;
        } else if (joinType == 3) {
            return R.drawable.ic_cp_seat_position_4;
        } else if (joinType == 4) {
            return R.drawable.ic_cp_seat_position_5;
        } else if (joinType == 5) {
            return R.drawable.ic_cp_seat_position_6;
        }
        return R.drawable.ic_cp_seat_position_1;
    }

}
