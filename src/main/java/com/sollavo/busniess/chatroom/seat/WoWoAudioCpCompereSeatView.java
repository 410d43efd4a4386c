/*
 * CP-room host seat that adjusts WoWoSeatView's invite icon, status icons and seat drawable. Each
 * override compares the current account's sex code from AccountManager with the seated user's sex
 * code, and hides everything when the seat holds the current account. A shown invite icon is
 * reported through ActivityLogger2 at most once per seated account, tracked in reportedUserIds.
 * Status icons are chosen from the KeyedCache entry stored under the seated account id.
 */
package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.xyz.wowokaihei.R;

import elvemex.ActivityLogger2;
import elvemex.AccountManager;
import elvemex.AppParams;
import elvemex.KeyedCache;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.SeatInfo;
import elvemex.SongCacheEntry;
import elvemex.UserInfo;

/**
 * 公共cp座位 主持
 */
public class WoWoAudioCpCompereSeatView extends WoWoSeatView {

    public WoWoAudioCpCompereSeatView(Context context) {
        super(context);
    }

    public WoWoAudioCpCompereSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WoWoAudioCpCompereSeatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void updateInviteIcon(SeatInfo seatInfo) {
        UserInfo userInfo = seatInfo.getUser();
        String sex = AccountManager.getInstance(getContext()).getSex();
        // The own seat, or an own sex code of "0", always hides the icon. An own code that is
        // neither "0" nor "1" matches no branch, so the icon keeps its previous visibility.
        if (TextUtils.equals(userInfo.getAccid(), AppParams.getCurrentAccId()) || TextUtils.equals("0", sex)) {
            inviteIcon.setVisibility(GONE);
        }else if (TextUtils.equals("1", sex)) {
            if (TextUtils.equals("1", userInfo.getSex())) {
                inviteIcon.setVisibility(GONE);
            }else if (TextUtils.equals(userInfo.getSex(), "0")) {

                // 每个用户只上报一次邀请标识展示埋点
                if (!reportedUserIds.contains(userInfo.getAccid())) {
                    LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(seatInfo.getRoomId());
                    if (room != null) {
                        ActivityLogger2.logShow("100000028", mapSubLiveType(room.getSubLiveType()));
                        reportedUserIds.add(userInfo.getAccid());
                    }
                }

                // 当前用户是主持时隐藏邀请标识
                SeatInfo selfSeat = LiveRoomManager.getInstance().getMike(seatInfo.getRoomId(), AppParams.getCurrentAccId());
                if (selfSeat != null && selfSeat.isCompere()) {
                    inviteIcon.setVisibility(GONE);
                }else {
                    inviteIcon.setVisibility(VISIBLE);
                }
            }else {
                inviteIcon.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void updateGenderStatus(SeatInfo seatInfo) {
        // The own sex code is read once per call. Seated users of other codes hide all three
        // icons, while an own code outside "0" and "1" leaves them unchanged.
        String sex = AccountManager.getInstance(getContext()).getSex();
        if (TextUtils.equals(seatInfo.getUser().getAccid(), AppParams.getCurrentAccId())) {
            femaleStatusIcon.setVisibility(GONE);
            maleStatusIcon.setVisibility(GONE);
            maleLevelIcon.setVisibility(GONE);
            return;
        }
        if (TextUtils.equals("1", sex)) {
            if (TextUtils.equals(seatInfo.getUser().getSex(), "0")) {
                // Status 1 shows only the female icon, 2 only the male status icon, and 3 the
                // level icon unless the highest level is "1". A missing entry hides all three, and
                // any other status leaves them as they were.
                SongCacheEntry songCacheEntry = KeyedCache.get(seatInfo.getUser().getAccid());
                if (songCacheEntry == null) {
                    femaleStatusIcon.setVisibility(GONE);
                    maleStatusIcon.setVisibility(GONE);
                    maleLevelIcon.setVisibility(GONE);
                }else if (1 == songCacheEntry.getStatus()) {
                    femaleStatusIcon.setVisibility(VISIBLE);
                    maleStatusIcon.setVisibility(GONE);
                    maleLevelIcon.setVisibility(GONE);
                } else if (2 == songCacheEntry.getStatus()) {
                    femaleStatusIcon.setVisibility(GONE);
                    maleLevelIcon.setVisibility(GONE);
                    maleStatusIcon.setVisibility(VISIBLE);
                } else if (3 == songCacheEntry.getStatus()) {
                    if (TextUtils.equals("1", songCacheEntry.getHighestLevel())) {
                        femaleStatusIcon.setVisibility(GONE);
                        maleStatusIcon.setVisibility(GONE);
                        maleLevelIcon.setVisibility(GONE);
                    } else {
                        femaleStatusIcon.setVisibility(GONE);
                        maleStatusIcon.setVisibility(GONE);
                        maleLevelIcon.setVisibility(VISIBLE);
                    }
                }
            }else {
                femaleStatusIcon.setVisibility(GONE);
                maleStatusIcon.setVisibility(GONE);
                maleLevelIcon.setVisibility(GONE);
            }
        } else if (TextUtils.equals("0", sex)) {
            // Same lookup for the other own sex code, except that the female icon is always hidden
            // and status 1 shows nothing. Other statuses leave the male icons unchanged.
            if (TextUtils.equals(seatInfo.getUser().getSex(), "1")) {
                femaleStatusIcon.setVisibility(GONE);
                SongCacheEntry songCacheEntry = KeyedCache.get(seatInfo.getUser().getAccid());
                if (songCacheEntry == null) {
                    maleStatusIcon.setVisibility(GONE);
                    maleLevelIcon.setVisibility(GONE);
                }else if (1 == songCacheEntry.getStatus()) {
                    maleStatusIcon.setVisibility(GONE);
                    maleLevelIcon.setVisibility(GONE);
                } else if (2 == songCacheEntry.getStatus()) {
                    maleLevelIcon.setVisibility(GONE);
                    maleStatusIcon.setVisibility(VISIBLE);
                } else if (3 == songCacheEntry.getStatus()) {
                    if (TextUtils.equals("1", songCacheEntry.getHighestLevel())) {
                        maleStatusIcon.setVisibility(GONE);
                        maleLevelIcon.setVisibility(GONE);
                    } else {
                        maleStatusIcon.setVisibility(GONE);
                        maleLevelIcon.setVisibility(VISIBLE);
                    }
                }
            }else {
                femaleStatusIcon.setVisibility(GONE);
                maleStatusIcon.setVisibility(GONE);
                maleLevelIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Sub live types 1 and 2 become "1" and "2"; anything else becomes the empty string passed to
     * the log event.
     */
    private String mapSubLiveType(int liveType) {
        if (1 == liveType) {
            return "1";
        } else if (2 == liveType) {
            return "2";
        }
        return "";
    }

    @Override
    protected int getSeatDrawable(int pos, SeatInfo seatInfo, boolean isCpHost) {
        if (isCpHost) {
            return R.drawable.wg;
        }else {
            return R.drawable.vs;
        }
    }
}
