/*
 * Lays out a CP-team chat-room panel with a compere seat, two more seats and a strip of audience
 * members, using the same audience fetch and count label flow as the other seat templates.
 * initViews registers five seat child buttons, and onSeatChildClick routes each tap: leaving the
 * seat, sending a gift through roomBridge, starting a CP, opening the CP room page, or sending a
 * friend gift. The CP actions pass through requestCpBinding, which checks a friend relation and
 * then the user's own CP, and all of them end in openRoomH5Page. The network calls show a loading
 * indicator and hide it again in their callbacks.
 */
package com.sollavo.busniess.chatroom.template;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.business.H5Urls;
import com.sollavo.business.analytics.EventTracker;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.utils.ActivityUtils;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.business.widget.HorizontalFadingRecyclerView;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.busniess.chatroom.adapter.AudienceAdapter;
import com.sollavo.busniess.chatroom.bean.AudienceMemberDetails;
import com.sollavo.busniess.chatroom.bean.AudienceUser;
import com.sollavo.busniess.chatroom.bean.FriendGift;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.bean.RoomFriendRelation;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.bean.SeatUser;
import com.sollavo.busniess.chatroom.dialog.AudienceDialog;
import com.sollavo.busniess.chatroom.dialog.CpBindDialog;
import com.sollavo.busniess.chatroom.dialog.GiftSendDialog;
import com.sollavo.busniess.chatroom.callback.ChatRoomSeatListener;
import com.sollavo.busniess.chatroom.manager.ChatRoomApi;
import com.sollavo.busniess.chatroom.manager.FriendRelationHelper;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.chatroom.seat.AudioCpCompereSeatView;
import com.sollavo.busniess.chatroom.seat.SeatsLayout;
import com.sollavo.busniess.im.bean.CpInfo;
import com.sollavo.busniess.mine.api.CpApi;
import com.sollavo.busniess.nativeh5.launcher.H5Launcher;
import com.sollavo.lib.common.utils.DrawableUtils;
import com.sollavo.lib.common.utils.StringUtils;
import com.sollavo.lib.common.utils.TimeUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * CP组队 只有三个麦位
 *
 */
public class AudioSeatsThreeCp extends SeatsLayout implements ChatRoomSeatListener.OnSeatChildClickListener {
    /**
     * Paging value from the latest audience response; it is sent with each fetch and replaced on
     * every reply.
     */
    private String pageParams;
    private TextView lowerSeatNumText;
    /**
     * The list the adapter was built with; it is only cleared and refilled in place before
     * notifyDataSetChanged.
     */
    private List<AudienceUser> audiences;
    private AudienceAdapter adapter;

    public AudioSeatsThreeCp(Context context, String seatMode, int template) {
        super(context, seatMode, template);
    }

    public AudioSeatsThreeCp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudioSeatsThreeCp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void playEnterAnimation() {
        // Fades the panel in from transparent to opaque over 250 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        objectAnimator.setDuration(250);
        objectAnimator.start();
    }

    @Override
    protected void initViews() {
        // The layout must be attached to this view first, so the findViewById lookups below can
        // find the seats.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_layout_three_cp, this, true);
        final AudioCpCompereSeatView seatCompere = findViewById(R.id.seatCompere);
        seat0View = findViewById(R.id.seat0);
        seat1View = findViewById(R.id.seat1);

        // Three seats are registered, in the order compere, seat0, seat1.
        seatViews.add(seatCompere);
        seatViews.add(seat0View);
        seatViews.add(seat1View);

        LinearLayout llSeatsAudience = findViewById(R.id.ll_seats_audience);
        final HorizontalFadingRecyclerView rvLowerSeat = findViewById(R.id.rv_lower_seat);
        lowerSeatNumText = findViewById(R.id.tv_lower_seat_num);

        GradientDrawable gradientDrawable = DrawableUtils.createRoundedDrawable(Color.parseColor("#33D9E7FF"), DensityUtils.dp2px(14));
        lowerSeatNumText.setBackground(gradientDrawable);

        lowerSeatNumText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击下麦位 直接弹出观众列表弹窗
                AudienceDialog audienceDialog = new AudienceDialog(getContext());
                audienceDialog.show(getRoomId(), "1");
            }
        });

        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(WrapContentLinearLayoutManager.HORIZONTAL);
        rvLowerSeat.setLayoutManager(linearLayoutManager);
        audiences = new ArrayList<>();
        adapter = new AudienceAdapter(audiences);
        rvLowerSeat.setAdapter(adapter);
        // Each of these five child ids has its own branch in onSeatChildClick.
        setChildClickListeners(R.id.iv_seat_gift, R.id.iv_seat_cp, R.id.iv_seat_rise_cp, R.id.iv_down_seat,R.id.iv_seat_friend);
        setOnItemChildViewClickListener(this);
        // Runs after the label, the list and the adapter exist, because the reply path writes to
        // all three.
        fetchAudienceMembers();
    }

    public void fetchAudienceMembers() {
        // Every non-null reply is treated as a first page and replaces the shown members; a null
        // reply changes nothing.
        ChatRoomApi.getAudienceMembers(getRoomId(), pageParams, "2", new ResultCallback3<AudienceMemberDetails>() {
            @Override
            public void onSuccess(AudienceMemberDetails membersInfo) {
                if (membersInfo != null) {
                    updateAudienceSection(true, membersInfo);
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateAudienceSection(boolean isFirstPage, AudienceMemberDetails audienceMemberDetails) {
        // 观众数量
        List<AudienceUser> currentPageAudiences = audienceMemberDetails.getLiveAudiences();
        String audienceNum = audienceMemberDetails.getAudienceNum();
        if (StringUtils.isEmpty(audienceNum)) {
            audienceNum = "0";
        }
        // For "12" the text becomes "12人\n麦下"; the span runs from index 4 to 6 and covers only 麦下.
        // An empty count shows as "0人".
        audienceNum = audienceNum + "人";
        audienceNum = audienceNum + "\n麦下";
        int startIndex = audienceNum.indexOf("麦下");
        int endIndex = audienceNum.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(audienceNum);
        // 创建前景色Span对象
        int color = 0x99FFFFFF;
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        // 将前景色Span对象应用到SpannableStringBuilder对象上
        spannableString.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        lowerSeatNumText.setText(spannableString);

        pageParams = audienceMemberDetails.getPageParams();
        // A first page replaces the members and later pages are appended. The adapter is refreshed
        // even when the page is empty.
        if (isFirstPage) {
            audiences.clear();
        }
        if (currentPageAudiences != null && currentPageAudiences.size() > 0) {
            audiences.addAll(currentPageAudiences);
        }
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onSeatChildClick(View view, int position, Seat seat) {
        final SeatUser seatUser = seat.getUser();
        // Seats without a user are ignored, so every branch below can use seatUser without a null
        // check.
        if (seatUser == null) {
            return;
        }
        final int childId = view.getId();
        if (childId == R.id.iv_down_seat) {
            // 下麦
            handleSeatClick(seatUser);
        } else if (childId == R.id.iv_seat_gift) {
            // 打赏
            if (roomBridge == null) {
                return;
            }
            // getMaterialId supplies the second tracking argument.
            EventTracker.track("100000028", getMaterialId());
            roomBridge.sendGift(seatUser);
        } else if (childId == R.id.iv_seat_cp) {
            // 请求CP
            requestCpBinding(seatUser);
        } else if (childId == R.id.iv_seat_rise_cp) {
            // 好友关系
            if (TextUtils.equals("1", seatUser.getSex()) && !TextUtils.equals("1", AccountManager.getInstance(getContext()).getSex())) {
                RoomFriendRelation roomFriendRelation = FriendRelationHelper.getRelation(seatUser.getAccid());
                if (roomFriendRelation != null && 1 == roomFriendRelation.getStatus()) {
                    LogUtil.logMessage("你们当前还不是好友");
                    return;
                }
            }
            openRoomH5Page(seatUser.getAccid());
            // Tracked only after the page launch, so taps stopped by the gate are not counted.
            EventTracker.track("100000338");
        } else if (childId == R.id.iv_seat_friend) {
            // Loading is hidden in both the success and the failure callback, so the indicator is
            // cleared however the request ends.
            showLoading();
            ChatRoomApi.getFriendGift(new ResultCallback2<FriendGift>() {
                @Override
                public void onSuccess(FriendGift friendGift) {
                    hideLoading();
                    // The dialog is built only once the friend gift arrives. It receives seatMode,
                    // the room id, the seat user's account and avatar, and that gift.
                    GiftSendDialog giftSendDialog = GiftSendDialog.create(getContext(), "12000");
                    giftSendDialog.init(seatMode, getRoomId(), seatUser.getAccid(), seatUser.getHeadImg(), friendGift);
                    giftSendDialog.show();
                }

                @Override
                public void onFailure(int code, String msg) {
                    LogUtil.logMessage(msg);
                    hideLoading();
                }
            });
        }
    }

    /**
     * Decides how the current user may start a CP with seatUser: it opens the CP page directly,
     * asks for confirmation first, or only logs a wait message, depending on the user's own CP.
     */
    private void requestCpBinding(SeatUser seatUser) {
        if (TextUtils.equals("1", seatUser.getSex()) && !TextUtils.equals("1", AccountManager.getInstance(getContext()).getSex())) {
            RoomFriendRelation roomFriendRelation = FriendRelationHelper.getRelation(seatUser.getAccid());
            if (roomFriendRelation != null && 1 == roomFriendRelation.getStatus()) {
                LogUtil.logMessage("你们当前还不是好友");
                return;
            }
        }
        // Shown before the CP lookup; both callbacks hide it.
        showLoading();
        CpApi.getInstance().getCpInfo(new ResultCallback2<CpInfo>() {
            @Override
            public void onSuccess(CpInfo cpInfo) {
                hideLoading();
                // Loading is hidden before this check, so it is cleared even when the screen is
                // gone. The cast needs the view's context to be an Activity.
                if (ActivityUtils.isActivityDestroyed(((Activity) getContext()))) {
                    return;
                }
                // A null cpInfo ends the flow without showing anything.
                if (cpInfo != null) {
                    CpInfo.CpBean cp = cpInfo.getCp();
                    if (cp == null) {// 自己没有cp
                        openRoomH5Page(seatUser.getAccid());
                    } else {
                        // 现有CP的到期时间
                        long time = cp.getBuildTime() + cp.getTimeLimit() * 1000L;
                        if (System.currentTimeMillis() - time < 0) {
                            LogUtil.logMessage(TimeUtils.formatDuration(time) + "后才可以组CP哟~");
                        } else {
                            // Once the existing CP has expired, the user must confirm in
                            // CpBindDialog before the page opens.
                            CpBindDialog cpBindDialog = CpBindDialog.create(getContext());
                            cpBindDialog.setOnCpBindConfirmListener(new CpBindDialog.OnCpBindConfirmListener() {
                                @Override
                                public void onConfirm(View v) {
                                    // 请求组CP
                                    openRoomH5Page(seatUser.getAccid());

                                }
                            });
                            cpBindDialog.show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                hideLoading();
                LogUtil.logMessage(msg);
            }
        });
    }

    private void openRoomH5Page(String userAccid) {
        // If no LiveInfo is cached for this room, nothing launches and the caller gets no signal.
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(getRoomId());
        if (liveInfo != null) {
            // Passes the target user plus the room's channel id, room id, live type and sub type;
            // the room's accid fills both hostAccid and ownerAccid.
            H5Launcher.launch(getContext(), H5Urls.CP_ROOM_PAGE + "&toAccid=" + userAccid + "&groupId=" + liveInfo.getChannelId() + "&hostAccid=" + liveInfo.getAccid() + "&roomId=" + liveInfo.getId() + "&ownerAccid=" + liveInfo.getAccid() + "&isOnMike=1&joinSource=1" + "&subLiveType=" + liveInfo.getSubLiveType() + "&liveType=" + liveInfo.getLiveType());
        }
    }

    private String getMaterialId() {
        // Constant value sent with the gift tap event.
        return "1";
    }

}
