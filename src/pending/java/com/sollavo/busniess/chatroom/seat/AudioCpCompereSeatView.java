/*
 * Compere seat for the CP layout of an audio live room, overriding SeatView hooks with fixed
 * compere artwork and its own rules for the relation and gift icons. The relation rule reads the
 * signed-in account from AccountManager, the seated user's account from the Seat, and a cached
 * relation from FriendRelationHelper. The gift rule also consults room state in LiveRoomManager.
 * It records seated accounts in the inherited shownTipAccids set, so the tracking event fires once
 * per account held in that set.
 */
package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.app.user.UserSession;
import com.sollavo.business.stat.EventTracker;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.bean.RoomFriendRelation;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.bean.SeatUser;
import com.sollavo.busniess.chatroom.manager.FriendRelationHelper;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.xyz.wowokaihei.R;

/**
 * 音频直播，CP模式下主持人的座位
 *
 */
public class AudioCpCompereSeatView extends SeatView {

    public AudioCpCompereSeatView(Context context) {
        super(context);
    }

    public AudioCpCompereSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioCpCompereSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignores joinType and returns the compere word drawable for every position.
     */
    @Override
    protected int seatWordDrawable(int joinType) {
        return R.drawable.ic_seat_word_compere_position_1;
    }

    /**
     * Also ignores joinType and seat, so the compere seat shows the same position drawable
     * wherever it sits.
     */
    @Override
    protected int seatPositionDrawable(int joinType, Seat seat) {
        return R.drawable.ic_seat_compere_position_1;
    }

    /**
     * Drives friendIcon, cpIcon and riseCpIcon for the seated user; the viewer's own seat, matched
     * through UserSession, hides all three before any relation lookup.
     */
    @Override
    protected void updateRelationIcon(Seat seat) {
        // Account id taken from AccountManager for the later checks, while the own-seat test uses
        // UserSession.getAccid() instead.
        String myAccid = AccountManager.getInstance(getContext()).getMyAccid();
        //自己位置
        if (TextUtils.equals(seat.getUser().getAccid(), UserSession.getAccid())) {
            friendIcon.setVisibility(GONE);
            cpIcon.setVisibility(GONE);
            riseCpIcon.setVisibility(GONE);
        } else if (TextUtils.equals("", myAccid)) {
            if (TextUtils.equals("", seat.getUser().getSex())) {
                // Looks up the cached relation by the seated user's account id; a null result is
                // treated as no relation and hides every icon.
                RoomFriendRelation relation = FriendRelationHelper.getRelation(seat.getUser().getAccid());

                if (relation == null) {
                    friendIcon.setVisibility(GONE);
                    cpIcon.setVisibility(GONE);
                    riseCpIcon.setVisibility(GONE);
                } else {
                    // Each status branch sets all three icons, so nothing from an earlier bind
                    // survives: 1 shows only the friend icon, 2 only the CP icon, 3 only the rise
                    // CP icon when the highest level check passes; any other status matches no
                    // branch and leaves the icons as they were.
                    if (1 == relation.getStatus()) {
                        friendIcon.setVisibility(VISIBLE);
                        cpIcon.setVisibility(GONE);
                        riseCpIcon.setVisibility(GONE);
                    } else if (2 == relation.getStatus()) {
                        //显示 CP相关内容
                        friendIcon.setVisibility(GONE);
                        riseCpIcon.setVisibility(GONE);
                        cpIcon.setVisibility(VISIBLE);
                    } else if (3 == relation.getStatus()) {
                        if (TextUtils.equals("", relation.getHighestLevel())) {
                            friendIcon.setVisibility(GONE);
                            cpIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(GONE);
                        } else {
                            friendIcon.setVisibility(GONE);
                            cpIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(VISIBLE);
                        }
                    }
                }
            } else {
                // When the sex check fails, all three icons are hidden whatever the relation is.
                friendIcon.setVisibility(GONE);
                cpIcon.setVisibility(GONE);
                riseCpIcon.setVisibility(GONE);
            }
        } else if (TextUtils.equals("", myAccid)) {
            // This branch hides friendIcon up front and then toggles only cpIcon and riseCpIcon by
            // status, so status 1 shows no icon here.
            if (TextUtils.equals("", seat.getUser().getSex())) {
                friendIcon.setVisibility(GONE);

                RoomFriendRelation relation = FriendRelationHelper.getRelation(seat.getUser().getAccid());

                if (relation == null) {
                    cpIcon.setVisibility(GONE);
                    riseCpIcon.setVisibility(GONE);
                } else {
                    if (1 == relation.getStatus()) {
                        cpIcon.setVisibility(GONE);
                        riseCpIcon.setVisibility(GONE);
                    } else if (2 == relation.getStatus()) {
                        //显示 CP相关内容
                        riseCpIcon.setVisibility(GONE);
                        cpIcon.setVisibility(VISIBLE);
                    } else if (3 == relation.getStatus()) {
                        if (TextUtils.equals("", relation.getHighestLevel())) {
                            cpIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(GONE);
                        } else {
                            cpIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(VISIBLE);
                        }
                    }
                }
            } else {
                friendIcon.setVisibility(GONE);
                cpIcon.setVisibility(GONE);
                riseCpIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * 更新礼物图标的显示，自己的座位不显示
     *
     * @param seat 座位
     */
    @Override
    protected void updateGiftIcon(Seat seat) {
        // The seat user is dereferenced without a null check, so this must only be called for an
        // occupied seat.
        SeatUser seatUser = seat.getUser();

        // Account id used only for the account checks below; the own-seat test again relies on
        // UserSession.
        String myAccid = AccountManager.getInstance(getContext()).getMyAccid();

        // The viewer's own seat never shows the gift icon; for other seats the account and sex
        // checks decide.
        if (!TextUtils.equals(seatUser.getAccid(), UserSession.getAccid()) && !TextUtils.equals("", myAccid)) {
            if (TextUtils.equals("", myAccid)) {
                if (TextUtils.equals("", seatUser.getSex())) {
                    giftIcon.setVisibility(GONE);
                } else if (TextUtils.equals(seatUser.getSex(), "")) {
                    // The account is added to shownTipAccids only after the event is sent, so a
                    // missing LiveInfo lets a later bind try the event again.
                    if (!shownTipAccids.contains(seatUser.getAccid())) {
                        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(seat.getRoomId());
                        if (liveInfo != null) {
                            EventTracker.onEvent("", subLiveTypeLabel(liveInfo.getSubLiveType()));
                            shownTipAccids.add(seatUser.getAccid());
                        }
                    }

                    // Finds the viewer's own seat in the room: holding the compere seat hides the
                    // gift icon, while any other seat or no seat at all (null) shows it.
                    Seat cureSeat = LiveRoomManager.getInstance().getSeat(seat.getRoomId(), UserSession.getAccid());
                    if (cureSeat != null && cureSeat.isCompere()) {
                        giftIcon.setVisibility(GONE);
                    } else {
                        giftIcon.setVisibility(VISIBLE);
                    }
                } else {
                    giftIcon.setVisibility(GONE);
                }
            }
        } else {
            giftIcon.setVisibility(GONE);
        }
    }

    /**
     * Turns the room's sub live type into the label passed to EventTracker in updateGiftIcon; 1, 2
     * and every other value each take their own branch.
     */
    private String subLiveTypeLabel(int level) {
        String levelType = "";
        if (1 == level) {
            levelType = "";
        } else if (2 == level) {
            levelType = "";
        } else {
            levelType = "";
        }

        return levelType;
    }

}
