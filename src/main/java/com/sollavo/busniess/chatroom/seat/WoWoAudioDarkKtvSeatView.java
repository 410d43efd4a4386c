/*
 * Draws KTV room seats, with a song-state background behind each seat and an avatar that spins
 * while the seat's song status is "1". findViews builds an endless rotation animator on the avatar
 * image. updateExtra picks the background from song status and mike number, then starts or stops
 * the spin through initViews and hideCpTag. Those two share a Boolean view tag under R.id.a8r so
 * that a running spin is not restarted. bind hides most inherited icons and styles the nickname
 * line differently for empty and occupied seats, and clear cancels the animator.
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

import com.xyz.wowokaihei.R;

import elvemex.AppParams;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.SeatInfo;
import elvemex.UserInfo;

public class WoWoAudioDarkKtvSeatView extends WoWoAudioDarkSeatView {

    /**
     * Shown or hidden by updateExtra and hidden by setDefaultSeat.
     */
    private ImageView ivBackground;
    /**
     * Built once in findViews and reused by initViews, hideCpTag and clear.
     */
    private ObjectAnimator rotateAnimator;

    public WoWoAudioDarkKtvSeatView(Context context) {
        super(context);
    }

    public WoWoAudioDarkKtvSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WoWoAudioDarkKtvSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.bs, this, true);
    }

    @Override
    protected void findViews() {
        ivBackground = findViewById(R.id.tk);

        // The animator targets avatarView's image, so avatarView must already be set when
        // findViews runs.
        showDefaultWave();
    }

    private void showDefaultWave() {
        // Rotating 0 to 360 degrees over 6000 ms, linear and repeating forever with RESTART, gives
        // one steady full turn every 6 seconds; it is only configured here, not started.
        rotateAnimator = ObjectAnimator.ofFloat(avatarView.getIvAvatar(), "rotation", 0f, 360f);  //区间值 0f-360f ，顺时针旋转;
        rotateAnimator.setDuration(6000);    //以6000ms的时间匀速转一圈
        rotateAnimator.setInterpolator(new LinearInterpolator()); //匀速
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);//无限循环
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART); //循环模式
    }

    public void initViews() {

        try {
            // The tag acts as a started flag: null or false means not running. Starting only when
            // it is not true keeps repeated updateExtra calls with status "1" from restarting the
            // spin at 0 degrees.
            Object tag = getTag(R.id.a8r);

            boolean cpTag = tag instanceof Boolean && (boolean) tag;

            if (!cpTag) {
                rotateAnimator.start();
                setTag(R.id.a8r, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The flag is cleared first so the next initViews starts again; end() jumps the rotation to
     * its end value, 360 degrees, which looks the same as 0.
     */
    public void hideCpTag() {
        try {
            setTag(R.id.a8r, false);
            rotateAnimator.end();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pos goes to super.bind as its roomType argument and to getSeatDrawable as the seat index.
     * The icons are hidden after super.bind, so these are the last values bind writes.
     */
    @Override
    public void bind(int pos, SeatInfo seatInfo) {
        super.bind(pos, seatInfo);
        inviteIcon.setVisibility(View.GONE);
        femaleStatusIcon.setVisibility(View.GONE);
        maleStatusIcon.setVisibility(View.GONE);
        cpTagIcon.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        cuteSisterIcon.setVisibility(View.GONE);
        hostIcon.setVisibility(View.GONE);

        rootLayout.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        nicknameText.setVisibility(VISIBLE);
        nicknameText.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);

        // An empty seat gets the invite text in #80FFFFFF (white at alpha 0x80, about half), no
        // side drawable, the t3 avatar and a stopped spin. An occupied seat gets white text with
        // the idle seat-number drawable on its left.
        if (seatInfo.getUser() == null) {
            nicknameText.setText("邀请上麦");
            nicknameText.setTextColor(Color.parseColor("#80FFFFFF"));
            nicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            avatarView.setIvHeadImg(R.drawable.t3);
            hideCpTag();
        } else {
            nicknameText.setTextColor(Color.parseColor("#FFFFFF"));
            nicknameText.setCompoundDrawablesWithIntrinsicBounds(getSeatDrawable(pos, seatInfo, false), 0, 0, 0);
        }
    }

    /**
     * The background is hidden as well, so an empty seat shows no song-state art.
     */
    @Override
    protected void setDefaultSeat(SeatInfo seatInfo) {
        emptyText.setVisibility(INVISIBLE);
        ivBackground.setVisibility(View.GONE);
    }

    @Override
    protected void loadAvatar(SeatInfo seatInfo) {
        avatarView.setAvatarWithFrame(seatInfo.getUser().getHeadImg(), seatInfo.getPropHeadFrame(), 61);
    }

    /**
     * The local user's own seat gets tt. Otherwise tu shows on every seat when the local user is
     * the room accid or the role is "40". Unlike the CP view, there is no owner accid check and no
     * exception for the host's seat.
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
     * The seat must hold a user, because its accid is read before any other check.
     */
    @Override
    protected void updateInviteIcon(SeatInfo seatInfo) {
        UserInfo user = seatInfo.getUser();
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(seatInfo.getRoomId());
        // The invite icon is hidden on the local user's seat, for the room accid or role "40", and
        // when the room is unknown.
        if (TextUtils.equals(user.getAccid(), AppParams.getAccid()) || roomInfo == null || TextUtils.equals(AppParams.getAccid(), roomInfo.getAccid())
                || TextUtils.equals("40", roomInfo.getRole())) {
            inviteIcon.setVisibility(View.GONE);
        } else {
            inviteIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Song status "1", "2" and "4" are tested in that order, each with its own drawable. Failing
     * those, a seated user on mike 1 gets vx. Anything else, including a null status, hides the
     * view. Example: status "3" with a user on mike 1 shows vx and stops the spin.
     */
    @Override
    protected void updateExtra(SeatInfo seatInfo) {
        ivBackground.setVisibility(View.VISIBLE);

        if (TextUtils.equals(seatInfo.getSongStatus(), "1")) {
            ivBackground.setImageResource(R.drawable.wc);
        } else if (TextUtils.equals(seatInfo.getSongStatus(), "2")) {
            ivBackground.setImageResource(R.drawable.wb);
        } else if (TextUtils.equals(seatInfo.getSongStatus(), "4")) {
            ivBackground.setImageResource(R.drawable.wa);
        } else if (seatInfo.getUser() != null && seatInfo.getMikeNo() == 1) {
            ivBackground.setImageResource(R.drawable.vx);
        } else {
            ivBackground.setImageResource(im.zego.lyricview.R.drawable.trans_1px);
            ivBackground.setVisibility(View.GONE);
        }

        // Only status "1" spins the avatar; every other status ends the spin.
        if (TextUtils.equals(seatInfo.getSongStatus(), "1")) {
            initViews();
        } else {
            hideCpTag();
        }

    }

    @Override
    public void clear() {
        super.clear();
        try {
            // cancel() stops the rotation at its current angle, unlike end(), which jumps to 360
            // degrees.
            rotateAnimator.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Seat indexes 1 to 8 each map to a speaking and an idle drawable; anything else uses wh or
     * w1. Example: index 8 idle gives w9, and index 9 gives w1.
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
