/*
 * Draws seats for a CP-style dark room with its own layout and a background chosen per room type.
 * After the inherited bind, it hides the gender and CP tag icons and lets updateBackground pick
 * the image. That image is a decoration URL from the room's SeatBackgroundStyle when one is set,
 * and a bundled drawable otherwise. The overridden hooks set the avatar frame size, the mute
 * badge, the empty-seat look and the host icon rule, reading the local accid from AppParams and
 * room data from LiveRoomManager.
 */
package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.AppParams;
import elvemex.KtvManager;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.SeatBackgroundStyle;
import elvemex.SeatInfo;
import elvemex.StringHelper;

/**
 * CP 房 座位 view
 */
public class WoWoAudioDarkCpSeatView extends WoWoSeatView {

    /**
     * Found in findViews and rewritten by updateBackground on every bind.
     */
    protected ImageView ivBackground;

    public WoWoAudioDarkCpSeatView(Context context) {
        super(context);
    }

    public WoWoAudioDarkCpSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WoWoAudioDarkCpSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.bq, this, true);
    }

    @Override
    protected void findViews() {
        ivBackground = findViewById(R.id.t0);
    }

    /**
     * These run after super.bind, so the hidden icons and transparent root background are the last
     * values bind writes; the background image is then refreshed for the same roomType.
     */
    @Override
    public void bind(int roomType, SeatInfo seatInfo) {
        super.bind(roomType, seatInfo);
        femaleStatusIcon.setVisibility(GONE);
        maleStatusIcon.setVisibility(GONE);
        cpTagIcon.setVisibility(GONE);
        rootLayout.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        updateBackground(roomType, seatInfo);
    }

    /**
     * roomType 0 uses decoration 1 or drawable q3, 1 uses decoration 2 or q4, and any other value,
     * such as 2 or -1, uses decoration 3 or q5. A null or empty decoration string falls back to
     * the drawable, so an unknown room or a room with no style shows the bundled art.
     */
    public void updateBackground(int roomType, SeatInfo seatInfo) {

        LiveRoomInfo info = LiveRoomManager.getInstance().getRoom(seatInfo.getRoomId());
        String decoration_001 = null;
        String decoration_002 = null;
        String decoration_003 = null;
        SeatBackgroundStyle style = null;
        // The assignment inside the condition both fetches and null-checks the style; all three
        // decorations stay null if either lookup fails.
        if (info != null && (style = info.getSeatBackgroundStyle()) != null) {
            decoration_001 = style.getDecoration001();
            decoration_002 = style.getDecoration002();
            decoration_003 = style.getDecoration003();
        }

        if (roomType == 0) {
            if (StringHelper.isEmptyOrNull(decoration_001)) {
                ivBackground.setImageResource(R.drawable.q3);
            } else {
                ImageLoader.load(ivBackground, decoration_001);
            }
        } else if (roomType == 1) {
            if (StringHelper.isEmptyOrNull(decoration_002)) {
                ivBackground.setImageResource(R.drawable.q4);
            } else {
                ImageLoader.load(ivBackground, decoration_002);
            }
        } else {
            if (StringHelper.isEmptyOrNull(decoration_003)) {
                ivBackground.setImageResource(R.drawable.q5);
            } else {
                ImageLoader.load(ivBackground, decoration_003);
            }
        }

    }

    /**
     * Size 66 is passed with the head image and prop frame; the seat must hold a user, since
     * getUser() is dereferenced.
     */
    @Override
    protected void loadAvatar(SeatInfo seatInfo) {
        avatarView.setAvatarWithFrame(seatInfo.getUser().getHeadImg(), seatInfo.getPropHeadFrame(), 66);
    }

    /**
     * show() is called only when muted, so an unmuted seat is not hidden here. The KTV volume is
     * applied only on the local user's own seat. The badge is set on every call with the current
     * flag, which clears it after unmuting.
     */
    @Override
    protected void updateMuteState(SeatInfo seatInfo) {
        if (seatInfo.isCloseSpeak()) {
            show();
        }
        if (TextUtils.equals(AppParams.getAccid(), seatInfo.getUser().getAccid())) {
            KtvManager.getInstance().applyVolumeLevel(seatInfo.isCloseSpeak());
        }
        avatarView.setBadge(seatInfo.isCloseSpeak(), R.drawable.vz);
    }

    /**
     * emptyText is INVISIBLE rather than GONE, so it keeps its layout space, while the nickname
     * line carries the placeholder in #99FFFFFF, white at alpha 0x99 (about 60%).
     */
    @Override
    protected void setDefaultSeat(SeatInfo seatInfo) {
        emptyText.setVisibility(INVISIBLE);
        nicknameText.setVisibility(VISIBLE);
        nicknameText.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        nicknameText.setText("虚位以待");
        nicknameText.setTextColor(Color.parseColor("#99FFFFFF"));
        avatarView.setIvHeadImg(R.drawable.qi);
    }

    /**
     * The local user's own seat gets q2 before any room check. Otherwise the icon shows only if
     * the local user is the room accid or owner accid, or the role is "40", and then only on seats
     * not held by the room accid or owner.
     */
    @Override
    protected void updateHostIcon(SeatInfo seatInfo) {

        // 判断自己
        if (TextUtils.equals(AppParams.getAccid(), seatInfo.getUser().getAccid())) {
            hostIcon.setVisibility(View.VISIBLE);
            hostIcon.setImageResource(R.drawable.q2);
            return;
        }

        // As in updateBackground, the room may be unknown. The host icon then stays hidden.
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(seatInfo.getRoomId());
        if (roomInfo == null) {
            hostIcon.setVisibility(View.GONE);
            return;
        }

        // 判断用户身份
        if (TextUtils.equals(AppParams.getAccid(), roomInfo.getAccid()) || TextUtils.equals(AppParams.getAccid(), roomInfo.getOwnerAccid()) || TextUtils.equals("40", roomInfo.getRole())) {

            // 坐在该位置的是房主
            if (TextUtils.equals(roomInfo.getAccid(), seatInfo.getUser().getAccid()) || TextUtils.equals(roomInfo.getOwnerAccid(), seatInfo.getUser().getAccid())) {
                hostIcon.setVisibility(View.GONE);
            } else {
                hostIcon.setVisibility(View.VISIBLE);
                hostIcon.setImageResource(R.drawable.q_);
            }

        } else {
            hostIcon.setVisibility(View.GONE);
        }

    }


    @Override
    protected void updateInviteIcon(SeatInfo seatInfo) {
        inviteIcon.setVisibility(View.GONE);
    }


    /**
     * Seat indexes 1 to 5 each map to a speaking and an idle drawable; any other index, such as 0
     * or 6, falls to wh or qj. Example: index 3 while speaking gives wk.
     */
    @Override
    protected int getSeatDrawable(int index, SeatInfo seatInfo, boolean isSpeaking) {

        switch (index) {
            case 1:
                return isSpeaking ? R.drawable.wi : R.drawable.qk;
            case 2:
                return isSpeaking ? R.drawable.wj : R.drawable.ql;
            case 3:
                return isSpeaking ? R.drawable.wk : R.drawable.qm;
            case 4:
                return isSpeaking ? R.drawable.wl : R.drawable.qn;
            case 5:
                return isSpeaking ? R.drawable.wm : R.drawable.qo;
        }

        return isSpeaking ? R.drawable.wh : R.drawable.qj;
    }
}
