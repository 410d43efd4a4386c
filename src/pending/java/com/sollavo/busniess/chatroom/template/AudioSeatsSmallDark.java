/*
 * Small-room seat panel with a host seat, four numbered seats and a horizontal audience strip with
 * a count label. initViews wires the seats and list and then calls refreshAudience, which requests
 * audiences from ChatRoomApi using the stored pageParams and passes a non-null result to
 * updateAudience. updateAudience rewrites the count label, stores the returned pageParams, refills
 * audienceList in place and notifies the adapter that shares it. Gift and down-seat taps on seats
 * arrive in onSeatChildClick.
 */
package com.sollavo.busniess.chatroom.template;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.business.widget.HorizontalFadingRecyclerView;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.busniess.chatroom.bean.AudienceMemberDetails;
import com.sollavo.busniess.chatroom.bean.AudienceUser;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.bean.SeatUser;
import com.sollavo.busniess.chatroom.dialog.AudienceDialog;
import com.sollavo.busniess.chatroom.callback.ChatRoomSeatListener;
import com.sollavo.busniess.chatroom.adapter.AudienceAdapter;
import com.sollavo.busniess.chatroom.manager.ChatRoomApi;
import com.sollavo.busniess.chatroom.seat.AbstractSeatView;
import com.sollavo.busniess.chatroom.seat.AudioDarkSeatView;
import com.sollavo.busniess.chatroom.seat.SeatsLayout;
import com.sollavo.business.analytics.EventTracker;
import com.sollavo.lib.common.util.DrawableUtils;
import com.sollavo.lib.common.util.StringUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 小聊房：语音房间座位列表模板（送礼、下麦）
 */
public class AudioSeatsSmallDark extends SeatsLayout implements ChatRoomSeatListener.OnSeatChildClickListener {

    private AudienceAdapter audienceAdapter;
    /**
     * The same list instance is given to the adapter, so it is changed in place and never
     * reassigned.
     */
    private List<AudienceUser> audienceList;
    private TextView lowerSeatNumText;
    /**
     * Paging value taken from the last audience response. It is null until the first response and
     * is sent back with every refreshAudience request.
     */
    private String pageParams;

    public AudioSeatsSmallDark(Context context, String roomId, int seatCount) {
        super(context, roomId, seatCount);
    }

    public AudioSeatsSmallDark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSeatsSmallDark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constant value reported with each gift tap.
     */
    private String getMaterialId() {
        return "3";
    }

    @Override
    public void playEnterAnimation() {
        // Fades the panel in from fully transparent to opaque over 250 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        animator.setDuration(250);
        animator.start();
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_layout_small_dark, this, true);
        AudioDarkSeatView seatView = findViewById(R.id.seatCompere);

        seat0 = findViewById(R.id.seat0);
        seat1 = findViewById(R.id.seat1);
        seat2 = findViewById(R.id.seat2);
        seat3 = findViewById(R.id.seat3);

        // Host seat first, then seat0 through seat3: five views in all.
        seatViews.add(seatView);
        seatViews.add(seat0);
        seatViews.add(seat1);
        seatViews.add(seat2);
        seatViews.add(seat3);

        LinearLayout llSeatsAudience = findViewById(R.id.ll_seats_audience);
        HorizontalFadingRecyclerView audienceListView = findViewById(R.id.rv_lower_seat);
        lowerSeatNumText = findViewById(R.id.tv_lower_seat_num);

        // Rounded background with a 14dp corner radius for the audience count label.
        GradientDrawable lowerSeatDrawable = DrawableUtils.roundRect(Color.parseColor(""), DensityUtils.dp(14));
        lowerSeatNumText.setBackground(lowerSeatDrawable);
        // Tapping the count opens the full audience dialog for this room.
        lowerSeatNumText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AudienceDialog audienceDialog = new AudienceDialog(getContext());
                audienceDialog.show(getRoomId(), "1");
            }
        });
        // Lays the audience strip out horizontally.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        audienceListView.setLayoutManager(layoutManager);

        // The list must exist before the adapter is built around it.
        audienceList = new ArrayList<>();
        audienceAdapter = new AudienceAdapter(audienceList);
        audienceListView.setAdapter(audienceAdapter);

        // 点击送礼、下麦
        setChildClickListeners(R.id.iv_seat_gift, R.id.iv_down_seat);
        setOnItemChildViewClickListener(this);
        refreshAudience();
    }

    public void refreshAudience() {
        // Only the success callback is handled: a null result or a failed request leaves the
        // current list and label as they are.
        ChatRoomApi.getAudiences(getRoomId(), pageParams, "2", new ResultCallback3<AudienceMemberDetails>() {
            @Override
            public void onSuccess(AudienceMemberDetails data) {
                if (data != null) {
                    updateAudience(true, data);
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateAudience(boolean allRefresh, AudienceMemberDetails audienceMemberDetails) {
        List<AudienceUser> audienceUserList = audienceMemberDetails.getLiveAudiences();
        String audienceNum = audienceMemberDetails.getAudienceNum();
        if (StringUtils.isEmpty(audienceNum)) {
            audienceNum = "0";
        }

        String string = audienceNum + "";
        String daysText = string + "";
        int valueIndex = daysText.indexOf("");
        int valueEnd = daysText.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(daysText);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), valueIndex, valueEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        lowerSeatNumText.setText(builder);

        // Stored even when the user list is empty, so the next request sends the latest value.
        pageParams = audienceMemberDetails.getPageParams();

        // allRefresh replaces the list contents, and false appends the new page to the existing
        // users.
        if (allRefresh) {
            audienceList.clear();
        }
        if (audienceUserList != null && audienceUserList.size() > 0) {
            audienceList.addAll(audienceUserList);
        }
        // Always notifies, so the label and an emptied list are redrawn even when no users came
        // back.
        audienceAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onSeatChildClick(View view, int position, Seat seat) {
        // Seats with no user ignore both buttons.
        SeatUser seatUser = seat.getUser();
        if (seatUser == null) {
            return;
        }
        int clickViewId = view.getId();
        if (clickViewId == R.id.iv_down_seat) {
            handleSeatClick(seatUser);
        } else if (clickViewId == R.id.iv_seat_gift) {
            // A gift tap is reported and then passed to roomBridge, which is skipped when no
            // bridge is set.
            EventTracker.report("", getMaterialId());
            if (roomBridge != null) {
                roomBridge.onSeatUserClick(seatUser);
            }
        }
    }
}
