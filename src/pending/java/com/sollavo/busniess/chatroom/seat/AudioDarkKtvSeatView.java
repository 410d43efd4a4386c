/*
 * KTV seat for the dark audio room in which a rotating avatar marks the singer. bindSeat runs the
 * AudioDarkSeatView chain, then hides the social, gift, CP level and down-seat icons and styles
 * the nickname for an empty or occupied seat. updateSongStatus maps the seat's song status string
 * to a status image and starts or stops the rotation. A view tag under seat_ktv_cache_turn_anim
 * records whether the rotation was started, so repeated status updates do not restart it, and
 * release cancels the animator.
 */
package com.sollavo.busniess.chatroom.seat;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sollavo.business.app.user.UserSession;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.bean.SeatUser;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.xyz.wowokaihei.R;

/**
 * 音频直播，KTV模式座位，演唱时头像旋转
 *
 */
public class AudioDarkKtvSeatView extends AudioDarkSeatView {

    /**
     * Created once in initViews and reused by every start, stop and cancel below.
     */
    private ObjectAnimator rotationAnimator;

    /**
     * Song status image from the KTV layout; hidden on empty seats and when neither a status nor
     * the compere image applies.
     */
    private ImageView songStatusView;

    public AudioDarkKtvSeatView(Context context) {
        super(context);
    }

    public AudioDarkKtvSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioDarkKtvSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_ktv_seat_view, this, true);
    }


    @Override
    protected void initViews() {
        songStatusView = findViewById(R.id.iv_song_status);
        // The animator targets avatar.getIvAvatar(), so avatar must already be set when initViews
        // runs.
        initRotationAnimator();
    }

    private void initRotationAnimator() {
        // One 0 to 360 degree turn every 6000 ms at constant speed, so the avatar turns 60 degrees
        // per second until stopped.
        rotationAnimator = ObjectAnimator.ofFloat(avatar.getIvAvatar(), "rotation", 0, 360);
        rotationAnimator.setDuration(6000);//设置动画时间
        rotationAnimator.setInterpolator(new LinearInterpolator());//动画时间线性渐变
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);//无限循环
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);//每次从头重新开始
    }

    public void startRotation() {
        //唱歌时，头像旋转
        try {
            //不重复开启动画
            Object tag = getTag(R.id.seat_ktv_cache_turn_anim);
            // Only a Boolean true counts as turning; a missing tag (null) counts as stopped, so
            // the first singing update starts the animator.
            boolean turned = tag instanceof Boolean && (boolean) tag;

            if (!turned) {
                rotationAnimator.start();
                // Set after start, so the next status "1" update skips start() and the rotation
                // continues instead of jumping back to 0 degrees.
                setTag(R.id.seat_ktv_cache_turn_anim, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRotation() {
        try {
            // The flag is cleared before end(), which moves the avatar to the end value of 360
            // degrees, the same look as 0.
            setTag(R.id.seat_ktv_cache_turn_anim, false);
            rotationAnimator.end();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindSeat(int joinType, Seat seat) {
        super.bindSeat(joinType, seat);
        // Running after the parent bind, these resets leave the KTV seat without the listed icons
        // whatever the parent chose.
        giftIcon.setVisibility(GONE);
        friendIcon.setVisibility(GONE);
        cpIcon.setVisibility(GONE);
        riseCpIcon.setVisibility(GONE);
        cpLevelLayout.setVisibility(GONE);
        newSisterIcon.setVisibility(GONE);
        downSeatIcon.setVisibility(GONE);
        //置空多余背景
        seatBackground.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);

        nickNameText.setVisibility(View.VISIBLE);
        //置空多余背景
        nickNameText.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);

        // Empty seat: nickname in white at alpha 0x80, about 50% opaque, no position drawable, the
        // KTV default avatar, and the rotation stopped so a seat vacated mid-song stops turning.
        if (seat.getUser() == null) {
            //字体颜色和背景颜色初始化
            nickNameText.setText("");
            nickNameText.setTextColor(Color.parseColor("#80FFFFFF"));

            //置空左侧图标
            nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            avatar.setIvHeadImg(R.drawable.ic_ktv_seat_default);
            stopRotation();//停止歌手头像旋转
        } else {
            //字体颜色和背景颜色初始化
            nickNameText.setTextColor(Color.parseColor("#FFFFFF"));
            // Occupied seat shows its position drawable left of the nickname, e.g. joinType 2
            // gives ic_seat_position_3.
            nickNameText.setCompoundDrawablesWithIntrinsicBounds(seatPositionDrawable(joinType, seat), 0, 0, 0);
        }
    }

    @Override
    protected void setDefaultSeat(Seat seat) {
        // Hides only the sex text and the song status image; the empty-seat avatar and nickname
        // are set in bindSeat instead.
        defaultSexText.setVisibility(View.INVISIBLE);
        songStatusView.setVisibility(GONE);
    }

    @Override
    public void release() {
        super.release();
        try {
            // Cancel leaves the avatar at its current angle rather than jumping to the end value.
            rotationAnimator.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadHeadImg(@NonNull Seat seat) {
        avatar.showHeadImg(seat.getUser().getHeadImg(), seat.getPropHeadFrame(), 55);
    }

    @Override
    protected void updateDownSeatIcon(Seat seat) {
        // Own seat shows ic_nine_down_seat. Another user's seat shows ic_nine_please_down_seat
        // only to the room accid or a role "40" viewer, and unlike the dark CP seat the owner is
        // not checked.
        if (TextUtils.equals(UserSession.getAccid(), seat.getUser().getAccid())) {
            //自己位置，显示下麦按钮图标
            downSeatIcon.setVisibility(View.VISIBLE);
            downSeatIcon.setImageResource(R.drawable.ic_nine_down_seat);
        } else {
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(seat.getRoomId());
            if (liveInfo != null && (TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid())
                    || TextUtils.equals("40", liveInfo.getRole()))) {
                downSeatIcon.setVisibility(View.VISIBLE);
                downSeatIcon.setImageResource(R.drawable.ic_nine_please_down_seat);
            } else {
                downSeatIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void updateGiftIcon(Seat seat) {
        SeatUser seatUser = seat.getUser();

        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(seat.getRoomId());

        // The gift icon is hidden on the viewer's own seat, when LiveInfo is missing, for a viewer
        // who is the room accid and for role "40"; every other viewer sees it.
        if (TextUtils.equals(seatUser.getAccid(), UserSession.getAccid()) || liveInfo == null
                || TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid())
                || TextUtils.equals("40", liveInfo.getRole())) {
            giftIcon.setVisibility(GONE);
        } else {
            giftIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * 更新演唱状态图标
     *
     * @param seat 座位
     */
    @Override
    protected void updateSongStatus(Seat seat) {
        // Made visible first; only the fallback with no compere image hides it again.
        songStatusView.setVisibility(VISIBLE);
        //1 演唱 2 准备 4 暂停
        if (TextUtils.equals(seat.getSongStatus(), "1")) {
            songStatusView.setImageResource(R.drawable.ic_seat_song_singing);
        } else if (TextUtils.equals(seat.getSongStatus(), "2")) {
            songStatusView.setImageResource(R.drawable.ic_seat_song_prepare);
        } else if (TextUtils.equals(seat.getSongStatus(), "4")) {
            songStatusView.setImageResource(R.drawable.ic_seat_song_pause);
        } else {
            // Any other status, null included, shows the compere image for an occupied mike number
            // 1; otherwise the image is cleared and hidden.
            if (seat.getUser() != null && seat.getMikeNo() == 1) {
                songStatusView.setImageResource(R.drawable.ic_seat_ktv_compere);
            } else {
                songStatusView.setImageResource(com.svglibrary.R.drawable.trans_1px);
                songStatusView.setVisibility(GONE);
            }
        }

        // Only status "1" turns the avatar, and the tag guard makes repeated "1" updates harmless;
        // "2", "4" and any other value stop it.
        if (TextUtils.equals(seat.getSongStatus(), "1")) {
            startRotation();
        } else {
            stopRotation();//停止歌手头像旋转
        }
    }

    @Override
    protected int seatWordDrawable(int joinType) {
        // joinType 0 to 8 map to word drawables 1 to 9 and any other value falls back to 1, e.g.
        // joinType 4 gives ic_seat_word_position_5.
        int mikeResourceId = 0;
        switch (joinType) {
            case 0:
                mikeResourceId = R.drawable.ic_seat_word_position_1;
                break;
            case 1:
                mikeResourceId = R.drawable.ic_seat_word_position_2;
                break;
            case 2:
                mikeResourceId = R.drawable.ic_seat_word_position_3;
                break;
            case 3:
                mikeResourceId = R.drawable.ic_seat_word_position_4;
                break;
            case 4:
                mikeResourceId = R.drawable.ic_seat_word_position_5;
                break;
            case 5:
                mikeResourceId = R.drawable.ic_seat_word_position_6;
                break;
            case 6:
                mikeResourceId = R.drawable.ic_seat_word_position_7;
                break;
            case 7:
                mikeResourceId = R.drawable.ic_seat_word_position_8;
                break;
            case 8:
                mikeResourceId = R.drawable.ic_seat_word_position_9;
                break;
            default:
                mikeResourceId = R.drawable.ic_seat_word_position_1;
                break;
        }

        return mikeResourceId;
    }

    @Override
    protected int seatPositionDrawable(int joinType, Seat seat) {
        // Same 0 to 8 mapping for position drawables; out-of-range values such as -1 or 9 give
        // ic_seat_position_1.
        int mikeResourceId = 0;
        switch (joinType) {
            case 0:
                mikeResourceId = R.drawable.ic_seat_position_1;
                break;
            case 1:
                mikeResourceId = R.drawable.ic_seat_position_2;
                break;
            case 2:
                mikeResourceId = R.drawable.ic_seat_position_3;
                break;
            case 3:
                mikeResourceId = R.drawable.ic_seat_position_4;
                break;
            case 4:
                mikeResourceId = R.drawable.ic_seat_position_5;
                break;
            case 5:
                mikeResourceId = R.drawable.ic_seat_position_6;
                break;
            case 6:
                mikeResourceId = R.drawable.ic_seat_position_7;
                break;
            case 7:
                mikeResourceId = R.drawable.ic_seat_position_8;
                break;
            case 8:
                mikeResourceId = R.drawable.ic_seat_position_9;
                break;
            default:
                mikeResourceId = R.drawable.ic_seat_position_1;
                break;

        }
        return mikeResourceId;
    }

}
